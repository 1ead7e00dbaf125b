package playerui;

import mediahost.PlayerEvent;

/**
 * Receives the events of a PlayerHost.
 */
public interface PlayerStateListener {

    /**
     * Called on the thread that posts, inside the notifier's loop. An exception thrown here
     * reaches that caller.
     */
    void onPlayerStateChanged(PlayerEvent state);
}
