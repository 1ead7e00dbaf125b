package app.cast;

/** Starts playback on the connected Cast remote. */
public final class PlayTask implements Runnable {
    @Override public void run() {
        // Does nothing when no session is active.
        if (CastSessionHolder.session != null)
            CastSessionHolder.session.play();
    }
}
