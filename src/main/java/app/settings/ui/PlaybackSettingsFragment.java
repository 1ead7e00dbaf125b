/*
 * Shows auto-pause and auto-play checkboxes and writes their changes straight into SettingsPrefs.
 * onCreate inflates the screen, registers this fragment as change listener on both boxes and
 * checks them from SettingsPrefs. onPreferenceChange sets the static value and its loaded flag,
 * then persists the value under its own storage key.
 */
package app.settings.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.widget.BasePreferenceFragment;
import app.settings.SettingsPrefs;

import logging.ErrorLogger;

public class PlaybackSettingsFragment
        extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    public CheckBoxPreference autoPausePref;
    public CheckBoxPreference autoPlayPref;

    @Override
    public final int getLayoutResId() {
        return 2131493124;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Always returns false, so clicks are left to default preference handling.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            boolean value = (Boolean) newValue;
            String key = preference.getKey();

            switch (key) {
                case "chk_auto_pause": {
                    // Sets the static value and its loaded flag in SettingsPrefs together, then
                    // saves the same value under "AutoPause". SharedPreferences.apply writes to
                    // disk asynchronously.
                    SettingsPrefs.autoPause = value;
                    SettingsPrefs.autoPauseLoaded = true;
                    SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                    editor.putBoolean("AutoPause", value);
                    editor.apply();
                    return true;
                }
                case "chk_auto_play": {
                    // Same steps as auto-pause, using the "AutoPlay" storage key.
                    SettingsPrefs.autoPlay = value;
                    SettingsPrefs.autoPlayLoaded = true;
                    SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                    editor.putBoolean("AutoPlay", value);
                    editor.apply();
                    return true;
                }
                // Other keys return false, so the checkbox keeps its old state.
                default:
                    return false;
            }
        } catch (Exception ex) {
            // A cast or storage failure is logged and also rejects the change.
            ErrorLogger.log(ex);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(2132082705);

            try {
                autoPausePref = (CheckBoxPreference) findPreference("chk_auto_pause");
                autoPausePref.setOnPreferenceChangeListener(this);

                autoPlayPref = (CheckBoxPreference) findPreference("chk_auto_play");
                autoPlayPref.setOnPreferenceChangeListener(this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // Runs in its own try after the binding block, so an unbound field throws here, is
            // logged, and the boxes keep their inflated state.
            try {
                autoPausePref.setChecked(SettingsPrefs.isAutoPause());
                autoPlayPref.setChecked(SettingsPrefs.isAutoPlay());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
