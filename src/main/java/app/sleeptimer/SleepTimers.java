/*
 * Static entry points that store a sleep mode, restart the registered SleepTimer with it and tell
 * the user when the timer ends.
 */
package app.sleeptimer;

import app.model.SleepTimerMode;

import app.cassette.seek.ServiceLocator;
import app.data.VolumeCurve;
import app.settings.SettingsPrefs;

import toast.Toaster;

import logging.ErrorLogger;

import app.ui2.ToastGravity;

import android.content.Context;

import com.syterel.compactcassetteplayer.R;

import java.text.DateFormat;
import java.util.Calendar;

public final class SleepTimers {
    public static void setSleepTimer(Context context, SleepTimerMode value) {
        try {
            // The mode is saved before the service lookup, so it persists even when no SleepTimer
            // is registered; the toast is then skipped.
            SettingsPrefs.setSleepTiming(value);
            SleepTimer library = (SleepTimer)
                    ServiceLocator.get(SleepTimer.class);
            if (library != null) {
                // Cancelling first is needed because startTimer overwrites the timer field; the
                // inner catch lets the toast still show if restarting fails.
                try {
                    if (library.timer != null) {
                        library.timer.cancel();
                        library.timer = null;
                    }
                    library.startTimer(value);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                showTimerToast(context, value);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void showTimerToast(Context pContext, SleepTimerMode value) {
        try {
            String s;
            if (value == SleepTimerMode.Disabled) {
                s = pContext.getString(R.string.sleep_timer_disabled);
            } else {
                Calendar now = Calendar.getInstance();
                // Example: a mode whose duration is 1,800,000 ms adds 1,800 seconds, so at 22:10
                // the toast shows the locale's short form of 22:40.
                now.add(Calendar.SECOND, (int) (VolumeCurve.getTimerMillis(value) / 1000));
                String t = DateFormat.getTimeInstance(DateFormat.SHORT).format(now.getTime());
                s = String.format(pContext.getString(R.string.sleep_timer_ends_at), t);
            }
            Toaster.show(pContext, s, ToastGravity.Bottom);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
