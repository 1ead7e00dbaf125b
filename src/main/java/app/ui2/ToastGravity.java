package app.ui2;

import android.view.Gravity;

/**
 * Where a toast appears: the vertical gravity and an offset in dp from that edge. Toasts are
 * always centred horizontally.
 */
public enum ToastGravity {
    // Just below the top edge, over the toolbar.
    TopAtToolbar(Gravity.TOP, 0),
    // Below a 56 dp toolbar, at the top of the list.
    TopAtList(Gravity.TOP, 56),
    Center(Gravity.CENTER_VERTICAL, 0),
    /**
     * With BOTTOM a positive offset moves the toast up from the bottom edge; with TOP, down from
     * the top.
     */
    Bottom(Gravity.BOTTOM, 0);

    public final int gravity;
    public final int offsetDp;

    ToastGravity(int gravity, int offsetDp) {
        this.gravity = gravity;
        this.offsetDp = offsetDp;
    }
}
