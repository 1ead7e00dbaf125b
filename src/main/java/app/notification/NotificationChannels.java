/*
 * Registers the playback status notification channel on API 26 and newer. The channel's sound is
 * cleared, it shows no badge, and it is passed to helpers for its vibration and light settings.
 */
package app.notification;

import app.ads.NotificationChannelHelper;
import app.ads.ReceiverUtil;
import logging.ErrorLogger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.syterel.compactcassetteplayer.R;

public final class NotificationChannels {

    /**
     * The channel of the playback notification.
     */
    public static final String STATUS_CHANNEL_ID = "status";

    /**
     * Called before every notification build. On older versions it does nothing, and any failure
     * is logged and swallowed so the caller still builds its notification. Registering an existing
     * ID again leaves the user's channel settings in place.
     */
    public static void createNotificationChannels(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                String channelName = context.getString(R.string.notification_channel_status_name);
                // Low importance: the status notification is shown without sound.
                NotificationChannel androidChannel = NotificationChannelHelper.createChannel(STATUS_CHANNEL_ID, channelName);
                androidChannel.setSound(null, null);
                ReceiverUtil.disableVibration(androidChannel);
                NotificationChannelHelper.setChannelLightColor(androidChannel);
                androidChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(androidChannel);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
