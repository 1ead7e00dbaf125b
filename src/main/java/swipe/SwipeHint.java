package swipe;

import android.view.View;
import android.view.ViewGroup;

/**
 * The player's "swipe up" hint: shown or hidden in its container, remembering when it was last
 * shown.
 */
public final class SwipeHint {
    public static long lastShown;

    /**
     * A null container does nothing.
     */
    public static void show(ViewGroup hint, boolean show) {
        if (hint == null) {
            return;
        }
        if (show) {
            hint.setVisibility(View.VISIBLE);
            // Only showing sets lastShown, in wall-clock milliseconds; hiding keeps the last
            // show's time.
            lastShown = System.currentTimeMillis();
        } else {
            // GONE also frees the hint's layout space.
            hint.setVisibility(View.GONE);
        }
    }
}
