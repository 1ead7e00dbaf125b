/*
 * Pauses the held Cast client for action 0; any other action clears the loading state instead.
 */
package app.cast;

import app.ui2.LoadingHelper;

public final class PauseTask implements Runnable {
    public final int action;
    public PauseTask(int action) { this.action = action; }

    public void run() {
        switch (action) {
            case 0: // pause playback
                if (CastSessionHolder.session != null)
                    CastSessionHolder.session.pause();
                break;
            // Reached by any nonzero action, session or not.
            default:
                LoadingHelper.setLoading(false);
        }
    }
}
