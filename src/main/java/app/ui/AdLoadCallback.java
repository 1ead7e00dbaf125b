/*
 * ResultCallback passes this to the consent form's load-and-show call. On dismissal it reads the
 * activity's consentInfo, which requestConsentInfo has already set by then. Failures while
 * checking or starting ads are logged, not thrown.
 */
package app.ui;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import logging.ErrorLogger;

/**
 * When the consent request finishes with no error, starts ads if consentInfo.canRequestAds() allows them.
 */
public final class AdLoadCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final AdsActivity activity;

    public AdLoadCallback(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // When the form reports an error, ads are not started here, and the error itself is not
        // logged.
        if (error == null) {
            try {
                // initAds guards itself, so calling it again after requestConsentInfo already
                // started ads does nothing.
                if (activity.consentInfo.canRequestAds())
                    activity.initAds();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
