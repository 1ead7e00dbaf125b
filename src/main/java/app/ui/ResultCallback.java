package app.ui;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import logging.ErrorLogger;

/**
 * Once the consent information is updated, loads and shows the consent form when one is
 * required; AdLoadCallback gets the outcome.
 */
public final class ResultCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final AdsActivity target;

    public ResultCallback(AdsActivity target) {
        this.target = target;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        try {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(target, new AdLoadCallback(target));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
