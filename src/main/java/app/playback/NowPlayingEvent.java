package app.playback;

/**
 * Implemented by screens that show the now playing queue, so code that changes the queue can find
 * them; onLoaded runs once the queue has been loaded again.
 */
public interface NowPlayingEvent {
    /**
     * Takes no arguments; it only signals that the reload has finished.
     */
    void onLoaded();
}
