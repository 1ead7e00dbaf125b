/*
 * Sends widget commands through PlaybackController's sending path and adds a hint before toggling
 * playback. The hint is a long toast built from a localized format filled with the app's label. A
 * separate wording is picked when the device's manufacturer string matches.
 */
package app.widget2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;

import playback.PlaybackController;
import app.files.DeviceInfo;

public final class WidgetCommandSender extends PlaybackController {
    public WidgetCommandSender(Context context) {
        super(context);
    }

    @Override
    public final void togglePlayback(String action) {
        // The hint toast is shown only while the system restricts the app's background activity,
        // which keeps the widget's commands from starting the player; the command is sent either
        // way.
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The SDK check guards isBackgroundRestricted, which exists only from API 28.
        if (Build.VERSION.SDK_INT >= 28 && activityManager != null && activityManager.isBackgroundRestricted()) {
            boolean isSamsung = false;
            try {
                // Matching is case-insensitive through upper-casing; a failure reading the
                // manufacturer leaves the generic wording in use.
                isSamsung = DeviceInfo.getManufacturer().toUpperCase().contains("SAMSUNG");
            } catch (Exception ignored) {
            }

            String format = getContext().getString(isSamsung ?
                    R.string.muis_change_setting_samsung : R.string.muis_change_setting);
            String appName = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
            format = String.format(format, appName);

            // The toast uses the application context from App.instance rather than the sender's
            // own context.
            Toast.makeText(App.instance.getApplicationContext(), format, Toast.LENGTH_LONG).show();
        }

        sendCommand(action);
    }
}
