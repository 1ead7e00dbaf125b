/*
 * Records that the user accepted the agreement, in the static AppInstancePrefs flags and in its
 * stored preferences. It then asks the current PermissionsActivity for permissions. A session id
 * is requested on the current ShowcaseActivity only when permissions were granted or the device
 * runs below API 23.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Build;

import app.dialogs.ButtonDialog;
import logging.ErrorLogger;
import app.settings.AppInstancePrefs;
import app.tracking.ActivityTracker;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class UserAgreementListener implements ButtonDialog.OnPositiveListener {
    @Override
    public final void onConfirm() {
        try {
            // The static flags change at once; apply below persists the stored flag in the
            // background.
            AppInstancePrefs.userAgreementAccepted = true;
            AppInstancePrefs.userAgreementLoaded = true;
            SharedPreferences.Editor editor = AppInstancePrefs.preferences.edit();
            editor.putBoolean("UserAgreementAccepted", true);
            editor.apply();

            boolean permissionsGranted = false;

            // A failure during the permission request is logged and counts as not granted.
            try {
                PermissionsActivity permissionsActivity = ActivityTracker.current();

                if (permissionsActivity != null)
                    permissionsGranted = permissionsActivity.requestPermissions2(71001, true);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // From API 23, permissions are granted at runtime, so without a grant the session
            // request is skipped. Below API 23, the request always goes ahead.
            if (!permissionsGranted && Build.VERSION.SDK_INT >= 23)
                return;

            // The current activity is read again here; if it is null, no session id is requested.
            ShowcaseActivity mainActivity = ActivityTracker.current();
            if (mainActivity != null) mainActivity.requestSessionId();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
