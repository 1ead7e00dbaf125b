/*
 * Passes each Cast progress position to every PlaybackService PositionListener; duration is
 * dropped. A null holder or a throwing listener is caught and logged, and later listeners miss
 * that update.
 */
package app.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.ads.ListenerHolder;
import logging.ErrorLogger;
import app.media.service.PlaybackService;

import java.util.ArrayList;

/**
 * Relays Cast progress updates to local PlaybackService listeners.
 */
public final class ProgressForwarder implements RemoteMediaClient.ProgressListener {
    @Override
    public final void onProgressUpdated(long position, long duration) {
        try {
            ListenerHolder holder = PlaybackService.listenerHolder;
            // Casting keeps the low 32 bits, so positions above Integer.MAX_VALUE wrap.
            int intPosition = (int) position;
            ArrayList listeners = (ArrayList) holder.listeners;
            if (listeners != null) {
                for (PlaybackService.PositionListener l : (ArrayList<PlaybackService.PositionListener>) listeners) {
                    l.onPosition(intPosition);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
