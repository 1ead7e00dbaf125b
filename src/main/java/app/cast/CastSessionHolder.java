package app.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holder for the active Cast remote media client and the callbacks
 * that belong to it.
 */
public final class CastSessionHolder {

    /** The active Cast remote media client, or {@code null} when disconnected. */
    public static RemoteMediaClient session;

    /** Adapter that loads items on the remote device, or {@code null}. */
    public static CallbackAdapter listener;

    /** Registered {@link ConnectionListener} instances. */
    public static final CopyOnWriteArrayList<ConnectionListener> listeners =
            new CopyOnWriteArrayList<>();

    /**
     * Convenience predicate — equivalent to {@code session != null}.
     */
    public static boolean hasSession() {
        // Every Cast routing decision depends on this static, which can change between the check
        // and the posted task running.
        return session != null;
    }

    /**
     * Runs the task directly when called on the main thread, otherwise
     * posts it to the main looper.
     */
    public static void runOnMainThread(Runnable task) {
        // Running inline on the main thread keeps calls there in order. Calls from other threads
        // run later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // A posted task re-checks the session itself, because the session may have changed
            // before it runs.
            mainHandler.post(task);
        }
    }

    /** Main-thread handler. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ── Inner types ────────────────────────────────────────────────────────

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }
}
