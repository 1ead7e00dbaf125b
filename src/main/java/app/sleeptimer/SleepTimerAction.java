/*
 * Confirm handler that applies the stored sleep mode: a Disabled mode is applied straight away,
 * and any other mode opens a SleepTimerOptionsDialog whose confirm applies the same stored mode
 * through SetTimerCallback. Failures are logged, not thrown.
 */
package app.sleeptimer;

import app.model.SleepTimerMode;

import app.dialogs.ButtonDialog;
import app.dialogs.SleepTimerOptionsDialog;

import app.settings.SettingsPrefs;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import logging.ErrorLogger;

import app.cassette.seek.ServiceLocator;
import app.services.ThemeService;

public final class SleepTimerAction implements ButtonDialog.OnPositiveListener {
    public final SleepTimers helper;
    public final Context context;
    public final FragmentManager fragmentManager;

    public SleepTimerAction(
            SleepTimers helper,
            Context context,
            FragmentManager fragmentManager
    ) {
        this.helper = helper;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onConfirm() {
        try {
            // The mode is read from settings when this confirm runs, not at construction, so it
            // reflects whatever was saved before then.
            SleepTimerMode timerValue = SettingsPrefs.getSleepTiming();
            if (timerValue == SleepTimerMode.Disabled) {
                SleepTimers.setSleepTimer(context, timerValue);
            } else {
                final SleepTimerOptionsDialog fragment = new SleepTimerOptionsDialog();

                final ThemeService themeService =
                        (ThemeService) ServiceLocator.get(
                                ThemeService.class);
                // The dialog theme is set only when ThemeService is registered.
                if (themeService != null) {
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
                }

                fragment.positiveListener = new SetTimerCallback(
                        helper,
                        context,
                        timerValue
                );
                // The dialog is tagged with its class simple name; the timer only changes if the
                // user confirms it.
                fragment.show(fragmentManager, SleepTimerOptionsDialog.class.getSimpleName());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
