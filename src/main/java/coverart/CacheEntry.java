package coverart;

import android.content.BroadcastReceiver;

/**
 * The receiver listening on behalf of one widget, and when it was registered.
 */
public final class CacheEntry {
    public BroadcastReceiver receiver;
    /**
     * Wall-clock milliseconds at registration.
     */
    public long timestamp;
}
