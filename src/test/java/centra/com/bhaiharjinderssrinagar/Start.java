/*
 * Launches the app's launcher activity under Robolectric with native graphics and lets the main
 * looper run its queued work. It then prints the window title and the text of each visible
 * TextView, walking the views depth-first, and renders the decor view into a PNG. main runs this
 * test through JUnitCore and turns the result into the process exit code.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (the Application and the launcher activity from the manifest),
 * prints the texts on screen and draws it into target/screen.png. Run through main (see README);
 * surefire does not pick this class up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // The exit code is 0 only when the run succeeded, otherwise 1; the @RunWith annotation
        // makes JUnitCore use the Robolectric runner.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Taba taba = Robolectric.buildActivity(Taba.class).setup().get();
        // Draining the main looper runs work that was posted during setup, so the views are in
        // their final state before they are printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = taba.getWindow().getDecorView();
        System.out.println("== " + taba.getTitle());
        print(decor);
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== drawn into target/screen.png");
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree, so children of a hidden or fully clipped
        // view are never printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Views with empty text are skipped, and a view is printed before its children
        // (pre-order).
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
