/*
 * Static helpers that set a capture policy on an AudioAttributes builder and mandatory system
 * gesture insets on a WindowInsets builder.
 */
package app.util2;

import android.graphics.Insets;
import android.media.AudioAttributes;
import android.view.WindowInsets;

public final class PlatformBuilderHelper {
    public static void applyAllowedCapturePolicy(AudioAttributes.Builder builder, int policy) {
        builder.setAllowedCapturePolicy(policy);
    }

    public static void applyMandatorySystemGestureInsets(
            WindowInsets.Builder builder,
            Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
