package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import app.media2.PlaybackStateInfo;
import app.notification.MediaNotificationBuilder;
import factory.NotificationFactory;
import logging.ErrorLogger;
import state.ServiceState;

/**
 * Keeps the playback service's notification in step with the playback state: while playing, the
 * service runs in the foreground with it; otherwise the notification stays, removable, until
 * dismissed.
 */
public final class MediaNotifier {
    public static final int NOTIFICATION_ID = 1;

    public final NotificationFactory factory = new MediaNotificationBuilder();

    /**
     * True while the notification is shown.
     */
    public boolean active;

    /**
     * Brings the notification up to date. While playing, the service is moved to the foreground
     * with it; false means that failed, so playback must not start. In any other state only a
     * notification already shown is updated.
     */
    public boolean refresh(Service service, PlaybackStateInfo info) {
        // Only Playing moves the service to the foreground. A null info counts as not playing.
        if (info != null && info.state == ServiceState.Playing) {
            try {
                // Any exception, including a refused foreground start, is logged and returned as
                // false.
                startForeground(service, info);
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        // Outside Playing, no new notification is created; one is only replaced while active.
        if (active) {
            post(service, info);
        }
        return true;
    }

    /**
     * Updates a shown notification after a pause, stop or seek. Outside Playing the service
     * leaves the foreground, but the notification stays.
     */
    public void updateState(Service service, PlaybackStateInfo info) {
        try {
            if (info == null || info.state != ServiceState.Playing) {
                // false leaves the notification on screen while the service leaves the foreground.
                service.stopForeground(false);
            }
            if (active) {
                post(service, info);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the notification, or replaces the one shown.
     */
    public void post(Service service, PlaybackStateInfo info) {
        Notification notification = factory.buildNotification(service, info).build();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id as startForeground, so this replaces the foreground notification instead of
        // adding a second one.
        manager.notify(NOTIFICATION_ID, notification);
        active = true;
    }

    /**
     * Runs the service in the foreground with the notification built for the given state.
     */
    public void startForeground(Service service, PlaybackStateInfo info) {
        Notification notification = factory.buildNotification(service, info).build();
        service.startForeground(NOTIFICATION_ID, notification);
        active = true;
    }

    /**
     * Leaves the foreground and removes the notification.
     */
    public void dismiss(Service service) {
        try {
            service.stopForeground(true);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
            factory.dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Cleared even when removal threw, so later updates outside Playing post nothing.
        active = false;
    }
}
