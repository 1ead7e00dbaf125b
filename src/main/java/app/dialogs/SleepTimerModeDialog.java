/*
 * Lets the user pick one sleep-timer mode from a wheel whose labels come from a string array, with
 * the stored mode preselected by its enum ordinal. On the positive button the picked index is
 * mapped back to the enum and saved, and then the base class handles the click. Position i in the
 * array labels SleepTimerMode.values()[i].
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import logging.ErrorLogger;
import app.settings.SettingsPrefs;
import app.model.SleepTimerMode;

import com.syterel.views.Views.NumberPicker.NumberPicker;

/**
 * Dialog that lets the user choose a sleep-timer mode.
 */
public class SleepTimerModeDialog extends ButtonDialog {

    // ── State ────────────────────────────────────────────────────────────

    public NumberPicker numberPicker;

    // ── Lifecycle ────────────────────────────────────────────────────────

    @Override
    public final void bindViews() {
        super.bindViews();
        try {
            numberPicker = (NumberPicker) rootView.findViewById(R.id.timerMode);

            // Populate the picker with the available sleep-timer modes
            String[] modeNames = requireContext().getResources().getStringArray(R.array.sleep_modes);
            numberPicker.setDisplayedValues(modeNames);
            numberPicker.setMinValue(0);
            // The range is 0 to length minus 1; with four names the wheel offers 0 to 3.
            numberPicker.setMaxValue(modeNames.length - 1);
            numberPicker.setValue(SettingsPrefs.getSleepTiming().ordinal());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.positive_button) {
                int selectedValue = numberPicker.getValue();
                // An index with no matching enum constant is ignored, so nothing is saved.
                if (selectedValue >= 0 && selectedValue < SleepTimerMode.values().length) {
                    SettingsPrefs.setSleepTiming(SleepTimerMode.values()[selectedValue]);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs for every click, after the mode has been saved, so the base class still handles the
        // buttons.
        super.onClick(view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_content_sleep_timer, null);
        // bindViews needs rootView, so it must run after inflation.
        bindViews();
        return rootView;
    }
}
