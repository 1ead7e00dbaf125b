package app.cast;

/** Skips to the previous queue item on the Cast remote. */
public final class PreviousTask implements Runnable {
    @Override public void run() {
        // Does nothing when no session is active.
        if (CastSessionHolder.session != null)
            CastSessionHolder.session.queuePrev(null);
    }
}
