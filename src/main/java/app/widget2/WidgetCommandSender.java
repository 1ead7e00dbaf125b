package app.widget2;

import android.content.Context;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;

import control.Availability;
import control.PlaybackController;
import app.files.DeviceInfo;

/**
 * Playback controller used by the widget buttons; before toggling, it may show a settings hint
 * toast.
 */
public final class WidgetCommandSender extends PlaybackController {
    public WidgetCommandSender(Context context) {
        super(context);
    }

    @Override
    public final void togglePlayback(String action) {
        // The hint toast is shown only when Availability reports true; the command is sent either
        // way.
        if (Availability.isAvailable(getContext())) {
            boolean isSamsung = false;
            try {
                // A failed manufacturer lookup counts as non-Samsung, so the generic message is
                // used.
                isSamsung = DeviceInfo.getManufacturer().toUpperCase().contains("SAMSUNG");
            } catch (Exception ignored) {
            }

            String format = getContext().getString(isSamsung ?
                    R.string.muis_change_setting_samsung : R.string.muis_change_setting);
            String appName = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
            // The format string takes the app label as its only argument.
            format = String.format(format, appName);

            Toast.makeText(App.x.getApplicationContext(), format, Toast.LENGTH_LONG).show();
        }

        sendCommand(action);
    }
}
