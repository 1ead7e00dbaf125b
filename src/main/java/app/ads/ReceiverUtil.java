package app.ads;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverUtil {
    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void registerReceiver(Context ctx, ActionDispatchReceiver recv, IntentFilter filter) {
        // Flag value 4 is the platform's RECEIVER_NOT_EXPORTED, so other apps cannot send
        // broadcasts to this receiver.
        ctx.registerReceiver(recv, filter, 4);
    }
}
