/*
 * Packs a task code and a target object into one Runnable whose run() casts the target to the type
 * that code expects and performs that one action. The actions include refreshing debug-device
 * linking, notifying an ad-load listener, resuming an ad view's remote manager, loading a form for
 * an activity, and stopping a measurement session for any code outside 0 to 7. Kind and target
 * must be paired correctly at construction, since a mismatch only shows up as a ClassCastException
 * when the task runs.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.A00;
import com.google.android.gms.internal.ads.Fw;
import com.google.android.gms.internal.ads.Mp;
import com.google.android.gms.internal.ads.Yw;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.pd;
import com.google.android.gms.internal.ads.t7_2;
import com.google.android.gms.internal.ads.y00;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.client.RemoteAdManager;
import ads.client.AdSizeHolder;
import app.form.FormLoader;
import app.measurement.MeasurementSession;
import app.ui.AdLoadCallback;
import app.ui.AdsActivity;
import app.ui.ResultCallback;
import logging.AdLog;
import reporting.ErrorLogger;
import dynamic.ContextWrapper2;
import adview.AdViewResumer;
import runtime.AdsGlobals;

// Runs one of several deferred tasks, selected by kind.
public final class ActionTask implements Runnable {

    /**
     * Chooses the switch branch; values 0 to 7 have their own case and every other value falls to
     * the default, which stops a MeasurementSession.
     */
    public final int kind;
    /**
     * Object the selected branch casts and works on; its runtime type must match the kind, for
     * example DebugPanel for 0 or AdViewResumer for 7.
     */
    public final Object target;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DebugPanel self = (DebugPanel) target;
                // Dereferences the panel so a null target fails here, before any consent state is
                // touched.
                self.getClass();
                ConsentManager consentManager = AdsGlobals.instance.consentManager;
                String pkg = self.packageName;
                String id = self.deviceId;
                String code = self.linkCode;
                // Link state is sampled before the test-device flag is refreshed, so the later
                // check can tell a new link (false before, true after) from one that already
                // existed.
                boolean wasLinked = consentManager.isDebugLinked();
                Context ctx = self.context;
                boolean isTest = consentManager.isTestDevice(ctx, pkg, id);
                synchronized (consentManager.lock) {
                    consentManager.testDevice = isTest;
                }
                if (consentManager.isDebugLinked()) {
                    // linkDevice runs only on the transition into the linked state and only when a
                    // link code is present; an already linked device just gets the confirmation
                    // message.
                    if (!wasLinked && !TextUtils.isEmpty(code)) {
                        consentManager.linkDevice(ctx, id, code, pkg);
                    }
                    String msg = "The device is successfully linked for troubleshooting.";
                    AdLog.debug("Device is linked for debug signals.");
                    ConsentManager.showMessage(ctx, msg, false, true);
                    return;
                }
                // Still not linked after the refresh, so the linking flow is started instead of
                // showing the message.
                consentManager.startLinking(ctx, pkg, id);
                return;
            }
            case 1: {
                t7_2 self = (t7_2) target;
                self.c();
                return;
            }
            case 2: {
                Mp self = (Mp) target;
                pd listener = self.o.d;
                // Without a listener there is no one to notify, so the task ends without fetching
                // the response.
                if (listener == null) {
                    return;
                }
                try {
                    RemoteAdManager response = (RemoteAdManager) self.q.b();
                    Context ctx = self.j;
                    ContextWrapper2 wrapper = new ContextWrapper2<>(ctx);
                    listener.e4(response, wrapper);
                    return;
                } catch (RemoteException e) {
                    // A failed remote call is logged and swallowed, so the runnable does not throw
                    // for it.
                    AdLog.error("RemoteException when notifyAdLoad is called", e);
                    return;
                }
            }
            case 3: {
                Fw self = (Fw) target;
                self.getClass();
                // The work is handed to a ScreenTask of kind 3 on the target's executor rather
                // than done on this thread.
                ScreenTask task = new ScreenTask(3, self);
                self.c.execute(task);
                return;
            }
            case 4: {
                Yw self = (Yw) target;
                self.b.a.a(self.a, true);
                return;
            }
            case 5: {
                y00 self = (y00) target;
                long elapsed = self.W;
                // At 300000 or more the flag on the held object is set and the counter is reset to
                // 0; below that, e.g. 299999, both stay untouched.
                if (elapsed >= 300000) {
                    ((A00) self.m.u).b1 = true;
                    self.W = 0L;
                    return;
                }
                return;
            }
            case 6: {
                ResultCallback self = (ResultCallback) target;
                AtomicBoolean atomicBool = AdsActivity.sInitialized;
                // The callback's own target must be an AdsActivity; the form is loaded for it with
                // a callback bound to the same activity, and any exception is passed to
                // ErrorLogger instead of propagating.
                AdsActivity target2 = (AdsActivity) self.target;
                target2.getClass();
                try {
                    FormLoader.loadForm(target2, new AdLoadCallback(target2));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return;
                }
            }
            case 7: {
                AdViewResumer self = (AdViewResumer) target;
                try {
                    AdSizeHolder holder = self.adSize;
                    // Throws on a null holder; an IllegalStateException from anywhere in this
                    // outer block is reported under the BaseAdView.resume label.
                    holder.getClass();
                    try {
                        RemoteAdManager response = holder.response;
                        // No remote manager yet means nothing to resume, so the task just returns.
                        if (response != null) {
                            response.resume();
                        }
                        return;
                    } catch (RemoteException e) {
                        String logMsg = "#007 Could not call remote method.";
                        AdLog.info(logMsg, e);
                        return;
                    }
                } catch (IllegalStateException e) {
                    hi.a(self.getContext()).b("BaseAdView.resume", e);
                    return;
                }
            }
            default: {
                MeasurementSession self2 = (MeasurementSession) target;
                self2.stop();
                return;
            }
        }
    }
}
