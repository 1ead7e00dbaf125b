package app.notification;

import app.ads.ChannelBadge;
import app.ads.ChannelFactory;
import app.ads.ChannelGroups;
import app.ads.ChannelSound;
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
     * Does nothing below API 26. Any failure is logged and swallowed, so notification building
     * continues even if channel setup fails.
     */
    public static void createNotificationChannels(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Groups are created before the channel, in case the channel refers to one of
                // them.
                ChannelGroups.createGroups();

                String channelName = context.getString(R.string.notification_channel_status_name);
                NotificationChannel androidChannel = ChannelFactory.buildChannel(channelName);
                ChannelSound.applySound(androidChannel);
                ReceiverUtil.disableVibration(androidChannel);
                NotificationChannelHelper.setChannelLightColor(androidChannel);
                ChannelBadge.applyBadge(androidChannel);

                // The channel's sound, vibration, light and badge settings must be applied before
                // this call; once a channel exists, the system keeps the user's settings over
                // later changes made by the app.
                notificationManager.createNotificationChannel(androidChannel);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
