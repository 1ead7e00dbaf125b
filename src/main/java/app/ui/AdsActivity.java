package app.ui;

import android.content.Context;
import android.os.Bundle;

import app.base.AudioFocusActivity;
import app.common.Broadcaster;
import app.logging.ErrorLogger;
import app.tasks.PostRunnable;
import app.util.PermissionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import r3.Y_2;
import r3.Z_2;
import r3.b0_2;

/**
 * Base activity that collects ad consent and then initialises ads once per process.
 */
public abstract class AdsActivity extends AudioFocusActivity {
    /**
     * Shared by all instances; set only after initialisation reports ready.
     */
    public static final AtomicBoolean sInitialized = new AtomicBoolean(false);

    public Y_2 consentInfo;
    /**
     * Per instance, so each activity starts initialisation or enables ads at most once.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);

    public void onAdsEnabled() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Consent is requested only when no required permission is missing.
            if (PermissionUtils.getMissingPermissions(this).length == 0)
                requestConsentInfo();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void requestConsentInfo() {
        try {
            if (!Broadcaster.isAdFree()) {
                m4.b_2 parameters = new m4.b_2(4);
                consentInfo = r3.a_2.a(this).b();
                ResultCallback successListener = new ResultCallback(this);
                M.d_2 failureListener = new M.d_2();

                // Flag d is set while holding consentInfo.c.
                synchronized (consentInfo.c) {
                    consentInfo.d = true;
                }

                b0_2 requester = consentInfo.b;
                // The consent update runs on the requester's executor; results reach
                // ResultCallback or the failure listener.
                requester.c.execute(new Z_2(requester, this, parameters, successListener, failureListener));

                // Consent already stored lets ads start now without waiting for the update.
                if (consentInfo.a())
                    initAds();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void initAds() {
        try {
            // getAndSet makes a second call on this instance a no-op.
            if (!initStarted.getAndSet(true)) {
                if (!sInitialized.get()) {
                    Context context = getApplicationContext();
                    PostRunnable runnable = new PostRunnable(this, 1, context);
                    // First initialisation in the process runs off the UI thread.
                    new Thread(runnable).start();
                } else {
                    try {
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
