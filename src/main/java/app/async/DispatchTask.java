/*
 * Holds one of seven deferred actions and runs it on run(). The kind chooses the branch, and
 * target and payload carry whatever that branch casts them to. Kind 0 starts a WorkRunner's work
 * after its input future resolves, and kinds 5 and 6 hand measurement work to a
 * ConditionalPropertyService. The default branch records an elapsed time under "cld_r". The typed
 * constructors fix kind at 0, 5 or 6, while the general one accepts any kind, and every value
 * outside 0 to 6 falls to the default branch.
 */
package app.async;

import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.Cp;
import com.google.android.gms.internal.ads.HJ;
import com.google.android.gms.internal.ads.Zw;
import com.google.android.gms.internal.ads.e20;
import com.google.android.gms.internal.ads.h1_2;
import com.google.android.gms.internal.ads.i0_2;
import com.google.android.gms.internal.ads.j0_2;
import com.google.android.gms.internal.ads.qJ;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.sJ;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import j$.util.Objects;

import ads.client.AdSettings;

import adsruntime.AdTimings;
import adsruntime.AdsGlobals;

import app.measurement.AnalyticsCore;
import app.measurement.MeasurementServiceInterface;
import app.measurement.ServiceCallbackTask;
import app.measurement.AppRecord;
import app.measurement.AnalyticsLogger;
import app.measurement.ConditionalPropertyService;

import casting.CastRequest;

import futures.BaseFuture;
import futures.ResultFuture;

import worklog.WorkLogger;

// Runs one of several deferred actions, selected by kind.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). The objects stored in target and payload must match what that
     * branch casts them to, or run() throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The worker is stored in payload and the input future in target, the reverse of the parameter
     * order, and case 0 reads them back that way.
     */
    public DispatchTask(WorkRunner worker, ResultFuture future) {
        kind = 0;
        payload = worker;
        target = future;
    }

    /**
     * The default branch expects a Long payload on the SystemClock.elapsedRealtime() clock, since
     * run() subtracts it from that clock's current value.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * requireNonNull makes a null service fail here at construction, not later inside run().
     */
    public DispatchTask(AppMeasurementDynamiteService microtask, c0_2 promise) {
        kind = 5;
        this.target = promise;
        Objects.requireNonNull(microtask);
        payload = microtask;
    }

    public DispatchTask(ConditionalPropertyService microtask, AppRecord parameters) {
        kind = 6;
        this.target = parameters;
        Objects.requireNonNull(microtask);
        payload = microtask;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                WorkRunner worker = (WorkRunner) payload;
                // A cancelled worker future skips this branch entirely, so startWork() is not
                // called after cancellation.
                if (!(worker.future.value instanceof BaseFuture.Cancelled)) {
                    try {
                        ResultFuture inputData = (ResultFuture) target;
                        // Waiting on the input future first means a failure it throws keeps the
                        // work from starting. That throwable, like any from logging or
                        // startWork(), is stored on the worker's future by the catch below.
                        inputData.get();
                        WorkLogger.get().debug(WorkRunner.TAG, "Starting work for " + worker.spec.workerClassName);
                        worker.future.setFuture(worker.delegate.startWork());
                    } catch (Throwable e) {
                        ((WorkRunner) payload).future.setException(e);
                    }
                }
                break;
            case 1:
                if (((Boolean) AdSettings.instance.flags.a(qb.z4)).booleanValue() && Cp.A.u) {
                    ((qJ) this.target).a((View) this.payload, sJ.NOT_VISIBLE);
                }
                break;
            case 2:
                final WebView webView = (WebView) this.target;
                HJ.b(webView, (String) this.payload);
                break;
            case 3:
                e20 mediaPeriod = (e20) this.target;
                h1_2 previousWindow = mediaPeriod.I;
                j0_2 currentWindow = (j0_2) this.payload;
                if (previousWindow == null) {
                    mediaPeriod.Q = currentWindow;
                } else {
                    mediaPeriod.Q = new i0_2(-9223372036854775807L, 0L);
                }
                mediaPeriod.R = currentWindow.a();
                // S is true only when X is false and the window's a() equals that constant. T
                // follows S, taking 7 when S holds and 1 otherwise.
                mediaPeriod.S = !mediaPeriod.X && currentWindow.a() == -9223372036854775807L;
                mediaPeriod.T = mediaPeriod.S ? 7 : 1;
                if (mediaPeriod.M) {
                    mediaPeriod.y.f(mediaPeriod.R, currentWindow.h(), mediaPeriod.S);
                } else {
                    mediaPeriod.w();
                }
                break;
            case 4:
                ((com.google.android.gms.internal.cast.u_2) this.target).K2((CastRequest) this.payload);
                break;
            case 5: {
                AppMeasurementDynamiteService microtask = (AppMeasurementDynamiteService) this.payload;
                ConditionalPropertyService appCore = microtask.u.o();
                // Both checks run before the record is created. The ServiceCallbackTask is queued
                // rather than run here, and it carries the record and the promise held in target.
                appCore.checkWorkerThread();
                appCore.checkReady();
                AppRecord appRecord = appCore.createAppRecord(false);
                appCore.enqueue(new ServiceCallbackTask(appCore, appRecord, (c0_2) this.target));
                break;
            }
            case 6: {
                ConditionalPropertyService appCore = (ConditionalPropertyService) this.payload;
                MeasurementServiceInterface fullService = appCore.service;
                AnalyticsCore core = (AnalyticsCore) appCore.host;
                // With no service the consent settings are dropped and only an error is logged.
                // ensureInitialized runs on the logger before each use.
                if (fullService == null) {
                    AnalyticsLogger logger = core.logger;
                    AnalyticsCore.ensureInitialized(logger);
                    logger.errors.log("Failed to send consent settings to service");
                } else {
                    try {
                        fullService.sendConsentSettings((AppRecord) this.target);
                        // recordServiceUse runs only after sendConsentSettings returns, so a
                        // RemoteException skips it and is logged with its cause instead.
                        appCore.recordServiceUse();
                    } catch (RemoteException e) {
                        AnalyticsLogger logger = core.logger;
                        AnalyticsCore.ensureInitialized(logger);
                        logger.errors.logWithCause(e, "Failed to send consent settings to the service");
                    }
                }
                break;
            }
            default:
                Zw eventTarget = (Zw) this.target;
                AdsGlobals.instance.clock.getClass();
                // For example, a stored start of 5000 read at 5750 records 750 ms.
                long elapsedMs = SystemClock.elapsedRealtime() - ((Long) this.payload).longValue();
                String str = "cld_r";
                AdTimings.record(eventTarget, str, elapsedMs);
        }
    }
}
