/*
 * Stand-in for the ZigzagView library (not served by the registries here): a plain container; the
 * zigzag edge is not drawn.
 */
package ir.beigirad.zigzagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZigzagView extends FrameLayout {

    public ZigzagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
