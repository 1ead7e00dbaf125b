package app.ui;

import app.logging.ErrorLogger;

/**
 * When the consent request finishes with no error, starts ads if consentInfo.a() allows them.
 */
public final class AdLoadCallback implements e4.a_2.a_3 {
    public final AdsActivity activity;

    public AdLoadCallback(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(e4.b_2 error) {
        // A non-null error is dropped silently and ads stay off.
        if (error == null) {
            try {
                if (activity.consentInfo.a())
                    activity.initAds();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
