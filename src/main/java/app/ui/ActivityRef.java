package app.ui;

/**
 * The app's main activity as seen by code that only holds the current-activity reference.
 */
public interface ActivityRef {

    /**
     * Ends any cast session, stops playback and closes the app's task.
     */
    void exitApp();
}
