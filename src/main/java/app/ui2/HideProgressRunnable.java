/*
 * Clears the playlist busy state when run; it is posted after a scan fails.
 */
package app.ui2;

public final class HideProgressRunnable implements Runnable {
    @Override
    public void run() {
        LoadingHelper.setLoading(false);
    }
}
