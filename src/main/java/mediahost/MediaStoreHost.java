package mediahost;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import logging.ErrorLogger;

/**
 * Watches the audio files of the MediaStore and sends Prepared once a burst of changes has
 * settled, so a media scan that touches many files gives one event.
 */
public final class MediaStoreHost extends ContentObserver implements PlayerHost {

    /** No change may arrive for this long before Prepared is sent. */
    public static final long QUIET_PERIOD_MS = 20000L;

    public final ContentResolver resolver;
    public final Notifier notifier = new Notifier();
    public final Handler handler;
    public boolean released;

    public final Runnable settled = new Runnable() {
        @Override
        public void run() {
            try {
                // A listener exception is logged here instead of escaping from the handler's run.
                notifier.post(PlayerEvent.Prepared);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    public MediaStoreHost(ContentResolver resolver) {
        // With the main-looper handler, both onChange and settled run on the main thread.
        this(resolver, new Handler(Looper.getMainLooper()));
    }

    private MediaStoreHost(ContentResolver resolver, Handler handler) {
        super(handler);
        this.resolver = resolver;
        this.handler = handler;
        // true also reports changes to single audio items below this URI.
        resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    @Override
    public final Notifier getNotifier() {
        return notifier;
    }

    /**
     * Each change restarts the quiet period; events after release are ignored.
     */
    @Override
    public final void onChange(boolean selfChange) {
        if (released) {
            return;
        }
        // Removing before posting keeps at most one pending Prepared, timed from the latest
        // change. For example, changes at 0 s and 15 s give Prepared at 35 s.
        handler.removeCallbacks(settled);
        handler.postDelayed(settled, QUIET_PERIOD_MS);
    }

    /**
     * Stops watching, drops a pending Prepared and sends Done to the listeners still registered.
     */
    @Override
    public final void dispose() {
        if (released) {
            return;
        }
        // Set first, so a repeated dispose returns early and later onChange calls are ignored.
        released = true;
        resolver.unregisterContentObserver(this);
        handler.removeCallbacks(settled);
        notifier.post(PlayerEvent.Done);
    }
}
