/*
 * When the user cancels the agreement dialog, records the agreement as declined in both the
 * in-memory settings flags and stored preferences, then finishes the activity.
 */
package app.ui;

import android.content.SharedPreferences;

public final class DeclineAgreementListener implements app.dialogs.ButtonDialog.OnNegativeListener {
    public final com.syterel.compactcassetteplayer.Activities.ShowcaseActivity activity;

    public DeclineAgreementListener(com.syterel.compactcassetteplayer.Activities.ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        try {
            app.settings.AppInstancePrefs.userAgreementAccepted = false;
            app.settings.AppInstancePrefs.userAgreementLoaded = true;
            SharedPreferences.Editor editor = app.settings.AppInstancePrefs.preferences.edit();
            editor.putBoolean("UserAgreementAccepted", false);
            editor.apply();
            // The preference write is queued with apply before finish, so closing the activity
            // does not wait for the disk write.
            activity.finish();
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }
}
