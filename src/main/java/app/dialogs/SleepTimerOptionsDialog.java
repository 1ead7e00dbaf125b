/*
 * Shows three toggles for the sleep timer: decreasing, fading out and wait till end. Tapping a row
 * flips its toggle on screen only. The positive button writes each toggle into its SettingsPrefs
 * field, marks that field as loaded and persists it under its own key. onCreateView reads those
 * fields, loading them from preferences on first use, so the dialog opens with the saved states.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import logging.ErrorLogger;
import app.settings.SettingsPrefs;

/**
 * Dialog with toggle options for the sleep timer:
 * decreasing, fading out, and waiting till the end.
 */
public class SleepTimerOptionsDialog extends ButtonDialog {

    // ── State ────────────────────────────────────────────────────────────

    public ToggleButton decreasingToggle;
    public ToggleButton fadingToggle;
    public ToggleButton waitToggle;
    public View decreasingRow;
    public View fadingRow;
    public View waitRow;

    // ── Lifecycle ────────────────────────────────────────────────────────

    @Override
    public final void bindViews() {
        // The base class binds its own views first; the lookups below depend on rootView already
        // being inflated.
        super.bindViews();
        try {
            // Wire up the three toggle buttons
            decreasingToggle = (ToggleButton) rootView.findViewById(R.id.decStepsToggle);
            // A toggle tap flips itself; no branch in onClick matches the toggles' ids, so the
            // click only reaches the base handler.
            decreasingToggle.setOnClickListener(this);

            fadingToggle = (ToggleButton) rootView.findViewById(R.id.fadeOutToggle);
            fadingToggle.setOnClickListener(this);

            waitToggle = (ToggleButton) rootView.findViewById(R.id.waitToggle);
            waitToggle.setOnClickListener(this);

            // Wire up the rows so tapping the label also toggles
            decreasingRow = rootView.findViewById(R.id.decreasingRow);
            // Rows share this listener so a tap anywhere on the row flips the matching toggle.
            decreasingRow.setOnClickListener(this);

            fadingRow = rootView.findViewById(R.id.fadingRow);
            fadingRow.setOnClickListener(this);

            waitRow = rootView.findViewById(R.id.waitRow);
            waitRow.setOnClickListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            // OK — persist all toggle states
            if (view.getId() == R.id.positive_button) {
                // Writes the cached field and sets the loaded flag, so later reads use this value
                // instead of reading preferences again.
                boolean decreasing = SettingsPrefs.sleepTimerDecreasing = decreasingToggle.isChecked();
                SettingsPrefs.sleepTimerDecreasingLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("SleepTimerDecreasing", decreasing);
                // apply writes asynchronously; the cached field is already current, so readers see
                // the new value at once.
                editor.apply();
                boolean fading = SettingsPrefs.sleepTimerFadingOut = fadingToggle.isChecked();
                SettingsPrefs.sleepTimerFadingOutLoaded = true;
                SharedPreferences.Editor fadingEditor = SettingsPrefs.preferences.edit();
                fadingEditor.putBoolean("SleepTimerFadingOut", fading);
                fadingEditor.apply();
                boolean wait = SettingsPrefs.sleepTimerWaitTillEnd = waitToggle.isChecked();
                SettingsPrefs.sleepTimerWaitTillEndLoaded = true;
                SharedPreferences.Editor waitEditor = SettingsPrefs.preferences.edit();
                waitEditor.putBoolean("SleepTimerWaitTillEnd", wait);
                waitEditor.apply();

            // Decreasing row tap — toggle the decreasing toggle
            } else if (view.getId() == R.id.decreasingRow) {
                // Only the on-screen state changes; nothing is saved until the positive button is
                // pressed.
                decreasingToggle.setChecked(!decreasingToggle.isChecked());

            // Fading row tap — toggle the fading toggle
            } else if (view.getId() == R.id.fadingRow) {
                fadingToggle.setChecked(!fadingToggle.isChecked());

            // Wait row tap — toggle the wait toggle
            } else if (view.getId() == R.id.waitRow) {
                waitToggle.setChecked(!waitToggle.isChecked());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Called for every click, after any saving, so the base class still closes or handles its
        // own buttons.
        super.onClick(view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_content_sleep_options, null);
        // Toggles must be bound before their states can be restored below.
        bindViews();
        try {
            // Restore the previously saved toggle states, loading them on first use
            if (!SettingsPrefs.sleepTimerDecreasingLoaded) {
                SettingsPrefs.sleepTimerDecreasing = SettingsPrefs.preferences.getBoolean("SleepTimerDecreasing", true);
                SettingsPrefs.sleepTimerDecreasingLoaded = true;
            }
            decreasingToggle.setChecked(SettingsPrefs.sleepTimerDecreasing);
            if (!SettingsPrefs.sleepTimerFadingOutLoaded) {
                SettingsPrefs.sleepTimerFadingOut = SettingsPrefs.preferences.getBoolean("SleepTimerFadingOut", true);
                SettingsPrefs.sleepTimerFadingOutLoaded = true;
            }
            fadingToggle.setChecked(SettingsPrefs.sleepTimerFadingOut);
            if (!SettingsPrefs.sleepTimerWaitTillEndLoaded) {
                SettingsPrefs.sleepTimerWaitTillEnd = SettingsPrefs.preferences.getBoolean("SleepTimerWaitTillEnd", false);
                SettingsPrefs.sleepTimerWaitTillEndLoaded = true;
            }
            waitToggle.setChecked(SettingsPrefs.sleepTimerWaitTillEnd);
        } catch (Exception e) {
            // On failure the remaining toggles keep the layout's default state.
            ErrorLogger.log(e);
        }
        return rootView;
    }
}
