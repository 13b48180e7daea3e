// Stand-in for ConstraintLayout: a FrameLayout that keeps the constraint targets of its children
// without solving them.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    /** Each constraint field holds the id of the view that one edge is constrained to. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int leftToLeft = -1, leftToRight = -1, rightToRight = -1, topToTop = -1, bottomToBottom = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
