/*
 * Stand-in for the L Dialogs library's CustomDialog (not served by the registries here), written from
 * the app's calls: a dialog with a title, a custom view and a positive button that closes it.
 */
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CustomDialog extends AlertDialog {

    CustomDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String positiveText;

        public Builder(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(title);
            if (!positiveText.isEmpty()) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
            }
            return dialog;
        }
    }
}
