package app.sleeptimer;

import app.model.SleepTimerMode;

import app.dialogs.ButtonDialog;
import app.dialogs.SleepTimerOptionsDialog;

import app.settings.SettingsPrefs;

import android.content.Context;

import androidx.fragment.app.E_2;

import app.log.ErrorLogger;

import app.cassette.seek.ServiceLocator;
import app.services.QueueSettings;

/**
 * Positive-button handler. Disabled applies immediately; any other mode opens the options dialog
 * first.
 */
public final class SleepTimerAction implements ButtonDialog.OnPositiveListener {
    public final SleepTimers helper;
    public final Context context;
    public final E_2 fragmentManager;

    public SleepTimerAction(
            SleepTimers helper,
            Context context,
            E_2 fragmentManager
    ) {
        this.helper = helper;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onConfirm() {
        try {
            SleepTimerMode timerValue = SettingsPrefs.getSleepTiming();
            // Cancels any running timer and shows the toast without opening a dialog.
            if (timerValue == SleepTimerMode.Disabled) {
                SleepTimers.setSleepTimer(context, timerValue);
            } else {
                final SleepTimerOptionsDialog fragment = new SleepTimerOptionsDialog();

                final QueueSettings queueSettings =
                        (QueueSettings) ServiceLocator.findRegisteredInstance(
                                QueueSettings.class);
                // W0 is called only when QueueSettings is registered.
                if (queueSettings != null) {
                    fragment.W0(queueSettings.getIndex());
                }

                // The mode is captured now. Changes to the stored setting before the dialog is
                // confirmed are not picked up.
                fragment.positiveListener = new SetTimerCallback(
                        helper,
                        context,
                        timerValue
                );
                fragment.Y0(fragmentManager, SleepTimerOptionsDialog.class.getSimpleName());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
