// Stand-in for the UMP consent SDK's ConsentForm: only its dismissal listener, the type through
// which UserMessagingPlatform reports that the form flow is over.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the flow finished without a problem. */
        void onConsentFormDismissed(FormError error);
    }
}
