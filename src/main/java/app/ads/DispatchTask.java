/*
 * Packs a selector, a target and an argument into one Runnable, so many unrelated background jobs
 * share a single class; run switches on taskId and casts target and arg to the types that job
 * expects. Jobs include loading ad preferences into AdPreferences, releasing ad state, copying a
 * stream into a pipe, running a callback while logging its failures, a fixed billing result,
 * creating or refreshing a stored app set ID, an install referrer query, setting or clearing a
 * conditional property, and a data reset on a measurement service. Any other taskId delivers a
 * Result to a listener under a lock. The caller must pair taskId with target and arg of matching
 * types, or run fails with a ClassCastException.
 */
package app.ads;

import store.BillingHelper.ResultCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.security.NetworkSecurityPolicy;
import android.util.Log;

import com.google.android.gms.internal.ads.Am;
import com.google.android.gms.internal.ads.Fj;
import com.google.android.gms.internal.ads.KL;
import com.google.android.gms.internal.ads.Zb;
import com.google.android.gms.internal.ads.iD;
import com.google.android.gms.internal.ads.lD;
import com.google.android.gms.internal.ads.pk;
import com.google.android.gms.internal.ads.q3_2;
import com.google.android.gms.internal.ads.sA;
import com.google.android.gms.internal.ads.uA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import ads.client.AdRequestDetails;
import ads.client.AdSettings;
import adglobals.AdsGlobals;
import adlisteners.AdListenerWrapper;
import adlog.AdLog;
import analytics.AdRecord;
import app.measurement.AnalyticsCore;
import app.measurement.AppMeasurementTask;
import app.measurement.ConditionalPropertyExtras;
import app.measurement.ConditionalPropertyService;
import analytics.MeasurementServiceBinder;
import app.measurement.ReferrerTask;
import appset.AppSetIdInfo;
import appset2.AppSetException;
import appset2.AppSetIdClient;
import billing.BillingConnection;
import checks.Preconditions;
import streams.StreamUtils;
import tasks.AppSetIdCallback;
import tasks.Result;
import tasks.ResultDispatcher;

// Runs one of several background jobs, selected by taskId.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 9 have their own cases and any other value means result
     * delivery.
     */
    public final int taskId;
    /**
     * Receiver of the job; its type depends on taskId, such as an AdPreferences for 0, an
     * InputStream for 3 or the Result for the default branch.
     */
    public final Object target;
    /**
     * Payload of the job, such as the Context for 0, the ParcelFileDescriptor to write into for 3,
     * or the ResultDispatcher for the default branch.
     */
    public final Object arg;

    /**
     * Argument order differs from the three-argument constructor: arg comes first, and the boolean
     * is never read.
     */
    public DispatchTask(Object arg, Object target, int taskId, boolean unused) {
        this.taskId = taskId;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Fixes taskId to 7 for the install referrer job; only task and referrerService are stored,
     * and the third parameter is not read.
     */
    public DispatchTask(ReferrerTask task, com.google.android.gms.internal.measurement.N_2 referrerService,
            ReferrerTask unused) {
        this.taskId = 7;
        this.target = referrerService;
        this.arg = task;
    }

    /**
     * General form with target first, then taskId, then arg.
     */
    public DispatchTask(Object target, int taskId, Object arg) {
        this.taskId = taskId;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        // Casts happen here rather than at construction, so a wrongly paired task only fails when
        // it runs.
        switch (this.taskId) {
            case 0:
                loadSharedPreferences();
                return;
            case 1:
                disposeAdState();
                return;
            case 2: {
                // Walks target's fields to a nested object and hands it the request; nothing is
                // caught, so a failure reaches whatever runs this task.
                iD manager = ((lD) target).y.d;
                AdRequestDetails request = (AdRequestDetails) arg;
                manager.c.z(request);
                return;
            }
            case 3: {
                InputStream input = (InputStream) target;
                ParcelFileDescriptor pipe = (ParcelFileDescriptor) arg;
                try {
                    // Closing this stream also closes pipe, so the reader on the other end sees
                    // end of stream once the copy finishes.
                    OutputStream stream =
                            new ParcelFileDescriptor.AutoCloseOutputStream(pipe);
                    try {
                        StreamUtils.copy(input, stream, false);
                        stream.close();
                        return;
                    } catch (Throwable streamThrowable) {
                        try {
                            stream.close();
                        } catch (Throwable suppressedThrowable) {
                            streamThrowable.addSuppressed(suppressedThrowable);
                        }
                        throw streamThrowable;
                    }
                } catch (IOException unusedException) {
                    return;
                } finally {
                    // input is closed on every path, after a successful copy as well as after a
                    // failure.
                    try {
                        input.close();
                    } catch (IOException unusedException) {
                        // Ignore IO errors when closing the source stream.
                    }
                }
            }
            case 4: {
                KL manager = (KL) target;
                Runnable callback = (Runnable) arg;
                // getClass forces a NullPointerException if target is null, before the callback
                // runs.
                manager.getClass();
                // A RuntimeException from the callback is logged through manager.c with the
                // failure as its only argument and not rethrown; Errors still propagate.
                try {
                    callback.run();
                    return;
                } catch (RuntimeException failure) {
                    Object[] logArgs = {failure};
                    manager.c.a("error caused by ", logArgs);
                    return;
                }
            }
            case 5: {
                BillingConnection client = (BillingConnection) target;
                ResultCallback callback = (ResultCallback) arg;
                // Reports a constant result: it is logged through logResult with the codes 24 and
                // 9, then passed to the callback with a fixed static value; nothing else is read
                // from the client.
                com.android.billingclient.api.a_2 result = com.android.billingclient.api.b_2.k;
                client.logResult(24, 9, result);
                com.google.android.gms.internal.play_billing.x_2 purchases =
                        com.google.android.gms.internal.play_billing.z_2.v;
                com.google.android.gms.internal.play_billing.G_2 purchaseBuilder =
                        com.google.android.gms.internal.play_billing.G_2.y;
                callback.onResult(result, purchaseBuilder);
                return;
            }
            case 6: {
                AppSetIdClient client = (AppSetIdClient) target;
                Context appContext = client.context;
                // Both values come from the store returned by AppSetIdClient.getPreferences; -1
                // marks a missing last-used time.
                String cachedAppSetId = AppSetIdClient.getPreferences(appContext).getString("app_set_id", null);
                long lastUsedTime = AppSetIdClient.getPreferences(client.context)
                        .getLong("app_set_id_last_used_time", -1L);
                // A stored ID stays valid for 390 days after its last use.
                long creationTime = lastUsedTime != -1L ? lastUsedTime + 33696000000L : -1L;
                AppSetIdCallback callback = (AppSetIdCallback) arg;
                // Example: last used at 1,000,000 ms gives a cutoff of 33,697,000,000 ms, so a
                // later clock makes a new ID. With no stored time the cutoff is -1, which any
                // current time exceeds, so a new ID is made even if one is cached.
                if (cachedAppSetId == null || System.currentTimeMillis() > creationTime) {
                    String generatedAppSetId = UUID.randomUUID().toString();
                    try {
                        // Writes to the app_set_id_storage file directly; commit is synchronous
                        // and returns false on a failed write, which becomes an AppSetException.
                        SharedPreferences prefs = appContext.getSharedPreferences("app_set_id_storage", 0);
                        if (prefs.edit().putString("app_set_id", generatedAppSetId).commit()) {
                            // The last-used time is updated only after the ID is stored, and the
                            // creation time after that; an AppSetException from either step
                            // reaches callback.onFailure.
                            AppSetIdClient.updateLastUsedTime(appContext);
                            SharedPreferences timePrefs = appContext.getSharedPreferences("app_set_id_storage", 0);
                            long currentTime = System.currentTimeMillis();
                            if (!timePrefs.edit().putLong("app_set_id_creation_time", currentTime).commit()) {
                                String packageName = String.valueOf(appContext.getPackageName());
                                Log.e("AppSet", packageName.length() != 0
                                        ? "Failed to store app set ID creation time for App ".concat(packageName)
                                        : new String("Failed to store app set ID creation time for App "));
                                throw new AppSetException("Failed to store the app set ID creation time.");
                            }
                        } else {
                            String packageName = String.valueOf(appContext.getPackageName());
                            Log.e("AppSet", packageName.length() != 0
                                    ? "Failed to store app set ID generated for App ".concat(packageName)
                                    : new String("Failed to store app set ID generated for App "));
                            throw new AppSetException("Failed to store the app set ID.");
                        }
                    } catch (AppSetException failure) {
                        callback.onFailure(failure);
                        return;
                    }
                    // Only an ID whose writes all succeeded replaces the cached value that
                    // onSuccess reports.
                    cachedAppSetId = generatedAppSetId;
                } else {
                    // A still-valid ID is reused after its last-used time is updated; if that
                    // update throws, the caller gets onFailure instead of the ID.
                    try {
                        AppSetIdClient.updateLastUsedTime(appContext);
                    } catch (AppSetException failure) {
                        callback.onFailure(failure);
                        return;
                    }
                }
                // The same call serves new and reused IDs, always with 1 as the second argument.
                callback.onSuccess(new AppSetIdInfo(cachedAppSetId, 1));
                return;
            }
            case 7: {
                ReferrerTask referrerTask = (ReferrerTask) arg;
                AnalyticsCore core = referrerTask.client.core;
                // The scheduler must pass checkInitialized and checkOnThread before the service is
                // queried; both checks run again after the query.
                AnalyticsCore.checkInitialized(core.scheduler);
                core.scheduler.checkOnThread();
                Bundle args = new Bundle();
                args.putString("package_name", referrerTask.packageName);
                com.google.android.gms.internal.measurement.N_2 referrerService =
                        (com.google.android.gms.internal.measurement.N_2) target;
                // A null reply and any Exception from the service are both written to the error
                // log and not rethrown.
                try {
                    if (referrerService.c4(args) == null) {
                        AnalyticsCore.checkInitialized(core.logger);
                        core.logger.errorLog.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception failure) {
                    AnalyticsCore.checkInitialized(core.logger);
                    core.logger.errorLog.logWithValue(failure.getMessage(),
                            "Exception occurred while retrieving the Install Referrer");
                }
                AnalyticsCore.checkInitialized(core.scheduler);
                core.scheduler.checkOnThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 8: {
                AppMeasurementTask task = (AppMeasurementTask) arg;
                // Storage is prepared before either branch looks up a record.
                task.storage.prepare();
                ConditionalPropertyExtras extras = (ConditionalPropertyExtras) target;
                // A null value clears the property and any other value sets it; in both branches
                // nothing happens when no record exists for appId.
                if (extras.value.get() == null) {
                    // getClass forces a NullPointerException on a null storage before appId is
                    // checked.
                    task.storage.getClass();
                    Preconditions.checkNotEmpty(extras.appId);
                    AdRecord cachedUser = task.storage.findRecord(extras.appId);
                    if (cachedUser != null) {
                        task.storage.clearProperty(extras, cachedUser);
                    }
                } else {
                    task.storage.getClass();
                    Preconditions.checkNotEmpty(extras.appId);
                    AdRecord cachedUser = task.storage.findRecord(extras.appId);
                    if (cachedUser != null) {
                        task.storage.setProperty(extras, cachedUser);
                    }
                }
                return;
            }
            case 9: {
                ConditionalPropertyService service = (ConditionalPropertyService) arg;
                MeasurementServiceBinder service2 = service.serviceBinder;
                AnalyticsCore core = (AnalyticsCore) service.host;
                // With no service binder only an error is logged, and onServiceCallDone is not
                // called.
                if (service2 == null) {
                    AnalyticsCore.checkInitialized(core.logger);
                    core.logger.errorLog.log("Failed to reset data on the service: not connected to service");
                } else {
                    // target is the AdRecord to reset; a RemoteException is logged, and
                    // onServiceCallDone runs whether the reset succeeded or failed.
                    try {
                        service2.resetData((AdRecord) target);
                    } catch (RemoteException failure) {
                        AnalyticsCore.checkInitialized(core.logger);
                        core.logger.errorLog.logWithValue(failure,
                                "Failed to reset data on the service: remote exception");
                    }
                    service.onServiceCallDone();
                }
                return;
            }
            default:
                // Each taskId outside 0 to 9 lands here; the listener runs while holding the
                // dispatcher's lock, so it excludes any other code synchronized on that lock.
                synchronized (((ResultDispatcher) arg).lock) {
                    ((ResultDispatcher) arg).listener.onComplete((Result) target);
                }
        }
    }

    /**
     * Binds AdPreferences to the admob preference file and loads each stored value, using the
     * field's current value as the default when a key is absent.
     */
    private void loadSharedPreferences() {
        AdPreferences manager = (AdPreferences) target;
        Context context = (Context) arg;
        // getClass forces a NullPointerException on a null target before any preferences are
        // opened.
        manager.getClass();
        SharedPreferences prefs = context.getSharedPreferences("admob", 0);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Every field, and the onPreferencesLoaded call, is set or made while manager.lock is
            // held, so code synchronized on that lock never sees a half-loaded state.
            synchronized (manager.lock) {
                manager.sharedPreferences = prefs;
                manager.editor = editor;
                // The cleartext check is reached only on API 23 or later, where
                // NetworkSecurityPolicy.getInstance exists.
                if (Build.VERSION.SDK_INT >= 23) {
                    ApiCompat.checkCleartextPermitted(NetworkSecurityPolicy.getInstance());
                }
                manager.useHttps = manager.sharedPreferences.getBoolean("use_https", manager.useHttps);
                manager.contentUrlOptedOut = manager.sharedPreferences.getBoolean("content_url_opted_out",
                        manager.contentUrlOptedOut);
                manager.contentUrlHashes = manager.sharedPreferences.getString("content_url_hashes",
                        manager.contentUrlHashes);
                manager.gadIdless = manager.sharedPreferences.getBoolean("gad_idless", manager.gadIdless);
                manager.contentVerticalOptedOut = manager.sharedPreferences.getBoolean("content_vertical_opted_out",
                        manager.contentVerticalOptedOut);
                manager.contentVerticalHashes = manager.sharedPreferences.getString("content_vertical_hashes",
                        manager.contentVerticalHashes);
                manager.versionCode = manager.sharedPreferences.getInt("version_code", manager.versionCode);
                // When Zb.g.d() is true and resetAppSettings is set, stored settings are ignored
                // in favour of new pk("", 0L); otherwise the stored JSON and timestamp are read,
                // falling back to the current appSettings fields.
                if ((Boolean) Zb.g.d() && AdSettings.instance.flags.resetAppSettings) {
                    manager.appSettings = new pk("", 0L);
                } else {
                    manager.appSettings = new pk(
                            manager.sharedPreferences.getString("app_settings_json", manager.appSettings.e),
                            manager.sharedPreferences.getLong("app_settings_last_update_ms", manager.appSettings.f));
                }
                manager.appLastBackgroundTimeMs = manager.sharedPreferences.getLong("app_last_background_time_ms",
                        manager.appLastBackgroundTimeMs);
                manager.requestInSessionCount = manager.sharedPreferences.getInt("request_in_session_count",
                        manager.requestInSessionCount);
                manager.firstAdRequestTimeMs = manager.sharedPreferences.getLong("first_ad_req_time_ms",
                        manager.firstAdRequestTimeMs);
                manager.neverPoolSlots = manager.sharedPreferences.getStringSet("never_pool_slots",
                        manager.neverPoolSlots);
                manager.displayCutout = manager.sharedPreferences.getString("display_cutout", manager.displayCutout);
                manager.appMeasurementNpa = manager.sharedPreferences.getInt("app_measurement_npa",
                        manager.appMeasurementNpa);
                manager.sdAppMeasureNpa = manager.sharedPreferences.getInt("sd_app_measure_npa",
                        manager.sdAppMeasureNpa);
                manager.sdAppMeasureNpaTimestamp = manager.sharedPreferences.getLong("sd_app_measure_npa_ts",
                        manager.sdAppMeasureNpaTimestamp);
                manager.inspectorInfo = manager.sharedPreferences.getString("inspector_info", manager.inspectorInfo);
                manager.linkedDevice = manager.sharedPreferences.getBoolean("linked_device", manager.linkedDevice);
                manager.linkedAdUnit = manager.sharedPreferences.getString("linked_ad_unit", manager.linkedAdUnit);
                manager.inspectorUiStorage = manager.sharedPreferences.getString("inspector_ui_storage",
                        manager.inspectorUiStorage);
                manager.tcString = manager.sharedPreferences.getString("IABTCF_TCString", manager.tcString);
                manager.hasConsentForCookies = manager.sharedPreferences.getInt("gad_has_consent_for_cookies",
                        manager.hasConsentForCookies);
                // A missing native_advanced_settings key parses as "{}"; malformed JSON is logged
                // and the previous object is kept.
                try {
                    manager.nativeAdvancedSettings = new JSONObject(
                            manager.sharedPreferences.getString("native_advanced_settings", "{}"));
                } catch (JSONException jsonFailure) {
                    AdLog.log("Could not convert native advanced settings to json object", jsonFailure);
                }
                manager.onPreferencesLoaded();
            }
        } catch (Throwable failure) {
            AdsGlobals.instance.errorReporter.report("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread",
                    failure);
            ErrorLogger.log("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread, errorMessage = ", failure);
        }
    }

    /**
     * Under the state's monitor, only when both state.e and state.d are set, posts a new Fj
     * through sA.i, then clears e and passes null to d.q0; otherwise nothing happens.
     */
    private void disposeAdState() {
        Am appEvent = (Am) target;
        uA state = (uA) arg;
        AdListenerWrapper adListener = new AdListenerWrapper(appEvent);
        synchronized (state) {
            q3_2 adResponse = state.e;
            if (adResponse != null && state.d != null) {
                // getClass forces a NullPointerException if threadHelper is null, before anything
                // is posted.
                AdsGlobals.instance.threadHelper.getClass();
                sA.i(new Fj(adResponse, 3, adListener));
                // Clearing e inside the lock means a repeated call finds it null and posts nothing
                // more.
                state.e = null;
                state.d.q0(null);
            }
        }
    }
}
