/*
 * Handles the rating dialog's confirm button by storing the Rated flag in the shared playback
 * preferences. The flag is written only when ServiceLocator supplies an ExternalSettings that
 * reports enabled for the prompt activity. Failures inside the try are logged, not thrown.
 */
package app.ui;

import android.content.SharedPreferences;

import app.dialogs.ButtonDialog;
import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;
import app.services.ExternalSettings;
import app.settings.PlaybackPrefs;

/**
 * Positive button of the rating dialog; target is the RatingPromptActivity that showed it.
 */
public final class CctTransport implements ButtonDialog.OnPositiveListener {
    public final Object target;

    public CctTransport(Object target) {
        this.target = target;
    }

    @Override
    public void onConfirm() {
        // The cast sits outside the try. A target that is not a RatingPromptActivity therefore
        // throws ClassCastException to the caller instead of being logged.
        RatingPromptActivity prompt = (RatingPromptActivity) target;

        try {
            ExternalSettings externalSettings = ServiceLocator.get(ExternalSettings.class);

            if (externalSettings != null && externalSettings.isEnabled(prompt)) {
                SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
                editor.putBoolean("Rated", true);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
