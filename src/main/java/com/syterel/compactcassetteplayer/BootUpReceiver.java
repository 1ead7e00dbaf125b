/*
 * Receives the system broadcasts this receiver is registered for and, on devices up to API 27
 * after a completed boot, opens the app's launch activity when the "AutoStart" preference is on.
 * The preference is read from AppSettings on first use and cached together with its loaded flag,
 * so it is read only once per process.
 */
package com.syterel.compactcassetteplayer;

import logging.ErrorLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import settings.AppSettings;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Auto-start on boot is only attempted up to API 27
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

                    // The stored value defaults to false, so auto-start stays off until the
                    // preference is written.
                    if (!AppSettings.autoStartLoaded) {
                        AppSettings.autoStart =
                                AppSettings.preferences.getBoolean("AutoStart", false);
                        AppSettings.autoStartLoaded = true;
                    }

                    if (AppSettings.autoStart) {
                        // The package name comes through App.instance. A missing launch intent
                        // means nothing is started.
                        Intent launcher = context.getPackageManager()
                                .getLaunchIntentForPackage(App.instance
                                        .getApplicationContext().getPackageName());
                        if (launcher != null) {
                            context.startActivity(launcher);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

}
