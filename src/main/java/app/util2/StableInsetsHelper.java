/*
 * Sets stable insets on a WindowInsets builder by passing the given insets through unchanged.
 */
package app.util2;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class StableInsetsHelper {
    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
