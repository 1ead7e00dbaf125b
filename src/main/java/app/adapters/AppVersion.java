package app.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;

import logging.ErrorLogger;

/**
 * Version code of the installed app, which the catalogue notices are keyed on; 0 if it cannot be
 * read.
 */
public final class AppVersion {

    /**
     * Suppresses the deprecation warning on the int versionCode field, which newer APIs supersede
     * with a long code.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0;
        }
    }
}
