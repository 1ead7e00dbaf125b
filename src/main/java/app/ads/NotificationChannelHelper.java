/*
 * Static helpers for notification channels: looking up the channel with a fixed offline id,
 * creating a channel at importance level 2, and setting a fixed light color.
 */
package app.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannelHelper {
    /**
     * Returns whatever the manager holds under that id, which is null when no such channel exists.
     */
    public static NotificationChannel getOfflineChannel(NotificationManager manager) {
        String channelId = "offline_notification_channel";
        return manager.getNotificationChannel(channelId);
    }

    public static NotificationChannel createChannel(String id, CharSequence name) {
        return new NotificationChannel(id, name, 2);
    }

    public static void setChannelLightColor(NotificationChannel channel) {
        int color = -16711936;
        channel.setLightColor(color);
    }
}
