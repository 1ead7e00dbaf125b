package app.cast;

/** Toggles Cast playback between play and pause states. */
public final class TogglePlayTask implements Runnable {
    @Override public void run() {
        if (CastSessionHolder.session == null) return;
        // Pauses when the remote reports playing and plays otherwise, so it always flips the
        // current state.
        if (CastSessionHolder.session.isPlaying())
            CastSessionHolder.session.pause();
        else
            CastSessionHolder.session.play();
    }
}
