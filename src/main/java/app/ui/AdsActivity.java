/*
 * Drives consent and ad start-up for an activity. Once no permissions are missing, onCreate calls
 * requestConsentInfo. That method fetches the consent state and calls initAds when ads may be
 * requested. initAds does its work at most once per activity instance. If the process-wide
 * sInitialized flag is still false, it starts a PostRunnable on a new thread; otherwise it calls
 * onAdsEnabled, which subclasses override.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import app.base.AudioFocusActivity;
import events.Broadcaster;
import logging.ErrorLogger;
import app.player.events.PostRunnable;
import app.media5.PermissionUtils;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdsActivity extends AudioFocusActivity {
    /**
     * Static, so it is shared by every instance. ReadyCallback sets it when ad initialisation
     * completes, and activities that call initAds after that skip the background thread.
     */
    public static final AtomicBoolean sInitialized = new AtomicBoolean(false);

    public ConsentInformation consentInfo;
    /**
     * Per-instance guard, set on the first initAds call and never cleared. It stops the consent
     * callback and the direct canRequestAds check from both starting initialisation.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);

    public void onAdsEnabled() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // While any permission is missing, consent is not requested here.
            if (PermissionUtils.getMissingPermissions(this).length == 0)
                requestConsentInfo();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void requestConsentInfo() {
        try {
            if (!Broadcaster.isAdFree()) {
                ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
                consentInfo = UserMessagingPlatform.getConsentInformation(this);
                ResultCallback successListener = new ResultCallback(this);

                // The consent update runs in the background; results reach ResultCallback or the
                // failure listener, which only logs.
                consentInfo.requestConsentInfoUpdate(this, parameters, successListener,
                        formError -> ErrorLogger.log(formError.getMessage()));

                // canRequestAds is read at once, from consent state already stored on the device.
                // This means ads can start before the background update reaches ResultCallback.
                if (consentInfo.canRequestAds())
                    initAds();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void initAds() {
        try {
            // getAndSet reads and sets the guard in one atomic step, so only the first caller goes
            // on, even under concurrent calls.
            if (!initStarted.getAndSet(true)) {
                if (!sInitialized.get()) {
                    Context context = getApplicationContext();
                    // The background runnable is given the application context rather than the
                    // activity.
                    PostRunnable runnable = new PostRunnable(this, 1, context);
                    new Thread(runnable).start();
                } else {
                    try {
                        // A finishing or destroyed activity does not get onAdsEnabled.
                        if (!isFinishing() && !isDestroyed())
                            onAdsEnabled();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
