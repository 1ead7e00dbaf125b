package app.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import com.google.android.gms.internal.ads.p8;

public final class NotificationChannelHelper {
    public static NotificationChannel getOfflineChannel(NotificationManager manager) {
        String channelId = "offline_notification_channel";
        return manager.getNotificationChannel(channelId);
    }

    public static NotificationChannel createChannel(String id, CharSequence name) {
        // Importance 2 is IMPORTANCE_LOW: the channel shows its notifications without sound.
        return new NotificationChannel(id, name, 2);
    }

    public static void setChannelLightColor(NotificationChannel channel) {
        // -16711936 is 0xFF00FF00, opaque green, written as a signed int.
        int color = -16711936;
        channel.setLightColor(color);
    }

    public static void registerReceiver(Context ctx, p8 recv, IntentFilter filter) {
        // Flag 4, RECEIVER_NOT_EXPORTED, makes the receiver accept broadcasts from this app only.
        ctx.registerReceiver(recv, filter, 4);
    }
}
