/*
 * Sets system gesture insets on a WindowInsets builder, passing the given platform insets straight
 * through.
 */
package app.util2;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class SystemGestureInsetsHelper {
    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
