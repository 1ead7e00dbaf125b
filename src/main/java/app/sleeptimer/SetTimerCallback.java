/*
 * Dialog confirm handler that, when the user confirms, applies the sleep timer mode captured at
 * construction by passing it with the stored context to SleepTimers.setSleepTimer.
 */
package app.sleeptimer;

import app.model.SleepTimerMode;

import app.dialogs.ButtonDialog;

import android.content.Context;

public final class SetTimerCallback implements ButtonDialog.OnPositiveListener {
    public final Context context;
    public final SleepTimerMode timerValue;

    public SetTimerCallback(
            SleepTimers helper,
            Context context,
            SleepTimerMode timerValue
    ) {
        this.context = context;
        this.timerValue = timerValue;
    }

    @Override
    public final void onConfirm() {
        SleepTimers.setSleepTimer(context, timerValue);
    }
}
