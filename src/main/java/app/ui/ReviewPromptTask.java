package app.ui;

import logging.ErrorLogger;
import app.tracking.ActivityTracker;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.util.TimerTask;

/**
 * Timer task that asks the current tracked activity to check permissions with request code 71001.
 */
public final class ReviewPromptTask extends TimerTask {
    public ReviewPromptTask(final ShowcaseActivity activity) {
    }

    @Override
    public final void run() {
        try {
            PermissionsActivity activity = ActivityTracker.current();

            // No current activity means nothing happens; the check is not retried.
            // The check may show a dialog, so it runs on the UI thread.
            if (activity != null)
                activity.runOnUiThread(() -> activity.requestPermissions2(71001, true));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
