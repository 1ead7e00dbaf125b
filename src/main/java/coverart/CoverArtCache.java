package coverart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.playback.PlaybackUtils;

/**
 * Per widget id, the receiver that brings the playback service's state, track and redraw
 * broadcasts to the widget, so the widget follows what the service plays.
 */
public final class CoverArtCache {
    /**
     * Guards entries, since SparseArray is not thread-safe.
     */
    public static final Object lock = new Object();
    public static final SparseArray<CacheEntry> entries = new SparseArray<>();

    /**
     * Registers receiver for the widget, replacing the one registered for it before.
     */
    public static void load(Context context, int appWidgetId, BroadcastReceiver receiver) {
        // The application context outlives the widget provider's short-lived receiver context.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        // The actions carry the app prefix, so they match only broadcasts sent with the same
        // prefix.
        filter.addAction(PlaybackUtils.addPrefix("broadcasting.SERVICE_STATE"));
        filter.addAction(PlaybackUtils.addPrefix("broadcasting.TRACK_INFO"));
        filter.addAction(PlaybackUtils.addPrefix("broadcasting.INVALIDATE_WIDGET"));
        // Unregistering and registering happen under the lock, so two calls for the same widget
        // cannot both leave a receiver registered.
        synchronized (lock) {
            CacheEntry previous = entries.get(appWidgetId);
            if (previous != null) {
                // Without this the old receiver would keep receiving after its entry is replaced.
                manager.unregisterReceiver(previous.receiver);
            }
            manager.registerReceiver(receiver, filter);
            CacheEntry entry = new CacheEntry();
            entry.receiver = receiver;
            entry.timestamp = System.currentTimeMillis();
            // This method only adds or replaces entries; it removes none.
            entries.put(appWidgetId, entry);
        }
    }
}
