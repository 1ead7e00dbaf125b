package factory;

import android.app.Notification;
import android.app.Service;

import app.media2.PlaybackStateInfo;

/**
 * Builds the notification shown for a service from its current playback state.
 */
public abstract class NotificationFactory {

    /**
     * Returns a complete builder for the given state; stateInfo may be null.
     */
    public abstract Notification.Builder buildNotification(Service service, PlaybackStateInfo stateInfo);

    /**
     * Releases whatever the factory holds once the notification is gone.
     */
    public abstract void dispose();
}
