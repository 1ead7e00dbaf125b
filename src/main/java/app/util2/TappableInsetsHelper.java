/*
 * Sets tappable element insets on a WindowInsets builder, passing the given platform insets
 * straight through unchanged.
 */
package app.util2;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class TappableInsetsHelper {
    public static void applyTappableElementInsets(
            WindowInsets.Builder builder,
            Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
