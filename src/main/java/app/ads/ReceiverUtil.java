/*
 * Static helper that turns off vibration on a given notification channel.
 */
package app.ads;

import android.app.NotificationChannel;

public final class ReceiverUtil {
    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
