// Stand-in for ConstraintLayout (its obfuscated members have no served jar): a FrameLayout that
// keeps the constraint targets of its children without solving them.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    /** Layout parameters; each field holds the id of a view that one edge is constrained to. */
    public static class a extends FrameLayout.LayoutParams {
        public int g = -1, d = -1, e = -1, h = -1, k_3 = -1;

        public a(int width, int height) {
            super(width, height);
        }
    }
}
