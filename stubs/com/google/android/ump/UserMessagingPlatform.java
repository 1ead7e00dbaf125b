// Stand-in for the UMP consent SDK's UserMessagingPlatform: the consent information answers that no
// consent is required for this user, so no form is ever shown. Until the first update has finished
// the status is unknown and ads may not be requested, as with the real SDK on a first start.
// Callbacks run on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static StandInConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** One consent state per process, like the SDK's stored one. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null)
            consentInformation = new StandInConsentInformation();
        return consentInformation;
    }

    /** A form is shown only when consent is required, which it never is here: the listener gets no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        onMainThread(() -> onConsentFormDismissedListener.onConsentFormDismissed(null));
    }

    private static void onMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private volatile boolean updated;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
            // The failure listener is never called here; the UMP SDK calls it when the update
            // request fails.
            onMainThread(() -> {
                updated = true;
                onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
            });
        }

        /** Ads may be requested once the update has found that no consent is required. */
        @Override
        public boolean canRequestAds() {
            return updated;
        }
    }
}
