/*
 * Listener for completed ad SDK initialisation. It marks initialisation as done for every activity
 * and posts a code-0 DispatchRunnable so this activity enables ads on the UI thread.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class ReadyCallback implements OnInitializationCompleteListener {
    public final AdsActivity activity;

    public ReadyCallback(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // The static flag is set before the post, so activities that call initAds later take the
        // direct onAdsEnabled path.
        AdsActivity.sInitialized.set(true);
        activity.runOnUiThread(new DispatchRunnable(0, activity));
    }
}
