package app.files;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceInfo {

    public static String getManufacturer() {
        // The manufacturer string exactly as the device reports it.
        return Build.MANUFACTURER;
    }
}
