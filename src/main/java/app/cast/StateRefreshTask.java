package app.cast;

/** Requests a fresh media-status snapshot from the Cast remote. */
public final class StateRefreshTask implements Runnable {
    @Override public void run() {
        // The session is read again at run time, because it may have been cleared since the task
        // was posted.
        if (CastSessionHolder.session == null) return;
        CastSessionHolder.session.requestStatus();
    }
}
