package app.player;

/**
 * Lets the player report readiness to the owning service without depending on it directly.
 */
public interface PlaybackCallbacks {
    /**
     * A listener for callbacks indicating playback is ready.
     */
    public interface ReadyListener {
        /**
         * Called when the player has buffered enough and is ready to start playing.
         *
         * @param player The {@link PlaybackCallbacks} that became ready.
         */
        void onReady(PlaybackCallbacks player);
    }
}
