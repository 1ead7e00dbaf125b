/*
 * Reuses the app-picker dialog with its own layout; onSkip records that the list was reviewed in
 * PlaybackPrefs and relabels the negative button.
 */
package app.dialogs;

import android.content.SharedPreferences;

import logging.ErrorLogger;
import app.settings.PlaybackPrefs;

public class OtherAppsFragment extends PresetPickerFragment {
    @Override
    public final int getLayoutId() {
        return 2131492948;
    }

    @Override
    public final void onSkip() {
        try {
            SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
            // The key is written as true on every skip; nothing here ever resets it.
            editor.putBoolean("OtherAppsReviewed", true);
            editor.apply();

            negativeButton.setText(this.getString(2131886111));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
