package mediahost;

import app.media.api.Disposable;

import java.util.concurrent.CopyOnWriteArrayList;

import playerui.PlayerStateListener;

/**
 * A source of PlayerEvents, registered in ServiceLocator; listeners sign up through its notifier.
 */
public interface PlayerHost extends Disposable {

    Notifier getNotifier();

    /**
     * The listeners of one host. The list is copied on every change, so a listener may register
     * or unregister while an event is delivered.
     */
    final class Notifier {
        public final CopyOnWriteArrayList<PlayerStateListener> listeners = new CopyOnWriteArrayList<>();
        /** The last event posted, null before the first. */
        public volatile PlayerEvent state;

        /**
         * Readable from any thread because state is volatile.
         */
        public final PlayerEvent getState() {
            return state;
        }

        /**
         * A listener already registered is not added twice.
         */
        public final void register(PlayerStateListener listener) {
            listeners.addIfAbsent(listener);
        }

        public final void unregister(PlayerStateListener listener) {
            listeners.remove(listener);
        }

        public final void post(PlayerEvent event) {
            // state is set before any listener runs, so getState inside a callback already returns
            // this event.
            state = event;
            // A listener that throws stops delivery to the ones after it, and the exception
            // reaches the caller of post.
            for (PlayerStateListener listener : listeners) {
                listener.onPlayerStateChanged(event);
            }
        }
    }
}
