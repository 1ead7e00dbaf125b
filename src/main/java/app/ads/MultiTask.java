/*
 * Another kind-dispatched Runnable, carrying two objects whose roles depend on the kind. Kind 0
 * checks debug-device status and either starts linking or queues a TaskRunner; kind 1 merges a
 * cast device status update into a volume controller and notifies its listener; kind 2 loads an
 * ad; kind 3 deletes every stored analytics row for one app id; kind 4 reads a flag into an
 * AtomicReference and wakes a waiter; any other kind sends the current screen to the measurement
 * service. The typed constructors fix kinds 3 to 5 and put the service in argument and the
 * per-call value in target, the reverse of kinds 0 to 2.
 */
package app.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Dk;
import com.google.android.gms.internal.measurement.w5_2;
import com.google.android.gms.internal.measurement.x5;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import ads.client.AdRequestFactory;
import ads.client.AdRequestInfo;
import app.measurement.AdStorage;
import app.measurement.AnalyticsCore;
import app.measurement.AnalyticsDatabase;
import app.measurement.AnalyticsLogger;
import app.measurement.AppMeasurementTask;
import app.measurement.AppRecord;
import app.measurement.ConditionalPropertyService;
import app.measurement.EventIdentity;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementServiceInterface;
import app.measurement.MeasurementSession;
import app.measurement.ScreenInfo;
import cast.session.AudioStatus;
import cast.session.ProfileStatus;
import logging.AdLog;
import listeners.StatusListener;
import castdevice.DeviceStatusUpdate;
import castdevice.StatusComparator;
import castdevice.VolumeDeviceController;
import validation.ArgumentChecks;
import adview.AdViewLoader;
import castdevice.DeviceLogger;
import runtime.AdsGlobals;

// Runs one of several deferred tasks, selected by kind.
public final class MultiTask implements Runnable {

    /**
     * Second object; for kinds 0 to 2 it is the extra input (executor, status update, request),
     * for kinds 3 to 5 the service whose state is used.
     */
    public final Object argument;
    /**
     * First object; for kinds 0 to 2 it is the object acted on, for kinds 3 to 5 the per-call
     * value (app record, result holder, screen info).
     */
    public final Object target;
    public final int kind;

    /**
     * Caller must pair kind with matching target and argument types, since run() casts both
     * without checks.
     */
    public MultiTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DebugPanel self = (DebugPanel) target;
                self.getClass();
                AdsGlobals globals = AdsGlobals.instance;
                ConsentManager consent = globals.consentManager;
                String pkg = self.packageName;
                String id = self.deviceId;
                Context context = self.context;
                // Not a test device: linking is started and the executor path is skipped entirely.
                if (!consent.isTestDevice(context, pkg, id)) {
                    consent.startLinking(context, pkg, id);
                    return;
                }
                // For a test device the follow-up TaskRunner of kind 0 goes to the executor passed
                // as argument.
                TaskRunner runner = new TaskRunner(0, self);
                ((Dk) argument).execute(runner);
                return;
            }
            case 1: {
                VolumeDeviceController controller = (VolumeDeviceController) target;
                DeviceLogger log = VolumeDeviceController.logger;
                DeviceStatusUpdate update = (DeviceStatusUpdate) argument;
                AudioStatus audioStatus = update.audioStatus;
                // Audio status is replaced and reported only when the comparator says it differs;
                // the listener call is skipped when none is set.
                boolean audioDiffers = !StatusComparator.isSame(audioStatus, controller.audioStatus);
                StatusListener listener = controller.listener;
                if (audioDiffers) {
                    controller.audioStatus = audioStatus;
                    if (listener != null) {
                        listener.onAudioStatus(audioStatus);
                    }
                }
                double volume = update.volume;
                boolean changed = false;
                // NaN means the update carries no volume, so the stored one is kept; differences
                // of 1e-7 or less count as equal, e.g. 0.5 against 0.50000005 is no change but 0.5
                // against 0.5000002 is.
                if (!Double.isNaN(volume)) {
                    double delta = controller.volume - volume;
                    double absDelta = Math.abs(delta);
                    if (absDelta > 1.0E-7d) {
                        controller.volume = volume;
                        changed = true;
                    }
                }
                boolean inputActive = update.inputActive;
                // A flip of the input-active flag also counts toward the volume notification.
                if (inputActive != controller.inputActive) {
                    controller.inputActive = inputActive;
                    changed = true;
                }
                Double.isNaN(update.reserved);
                boolean isFirst = controller.firstUpdate;
                Object[] fmtArgs = new Object[] { changed, isFirst };
                log.debug("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", fmtArgs);
                // The volume callback fires on any volume or input-active change, and on the first
                // update even when nothing changed.
                if (listener != null && (changed || controller.firstUpdate)) {
                    listener.onVolumeChanged();
                }
                int activeInput = update.activeInput;
                boolean inputChanged = false;
                if (activeInput != controller.activeInput) {
                    controller.activeInput = activeInput;
                    inputChanged = true;
                }
                boolean first = controller.firstUpdate;
                log.debug("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", inputChanged, first);
                // As with volume, the first update always reports the active input, passing the
                // stored value, which by now equals the update's.
                if (listener != null && (inputChanged || controller.firstUpdate)) {
                    listener.onActiveInput(controller.activeInput);
                }
                int standbyState = update.standbyState;
                boolean standbyChanged = false;
                if (standbyState != controller.standbyState) {
                    controller.standbyState = standbyState;
                    standbyChanged = true;
                }
                boolean firstAgain = controller.firstUpdate;
                log.debug("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", standbyChanged, firstAgain);
                if (listener != null && (standbyChanged || controller.firstUpdate)) {
                    listener.onStandbyState(controller.standbyState);
                }
                ProfileStatus profile = update.profileStatus;
                ProfileStatus current = controller.profileStatus;
                // Profile status is stored without any listener callback.
                if (!StatusComparator.isSame(current, profile)) {
                    controller.profileStatus = profile;
                }
                // Cleared only at the end, so every notification in this pass still sees the
                // first-update state; later updates notify only on real changes.
                controller.firstUpdate = false;
                return;
            }
            case 2: {
                AdViewLoader self = (AdViewLoader) target;
                AdRequestInfo request = (AdRequestInfo) argument;
                self.getClass();
                try {
                    Context ctx = self.context;
                    // Builds the request from the loader's context and the AdRequestInfo before
                    // calling the remote loader; a RemoteException is logged, not rethrown.
                    self.remoteLoader.loadAd(AdRequestFactory.create(ctx, request));
                    return;
                } catch (RemoteException e) {
                    AdLog.error("Failed to load ad.", e);
                    return;
                }
            }
            case 3: {
                AppMeasurementTask task = (AppMeasurementTask) argument;
                // Storage is prepared before pending is read; when pending exists its items are
                // copied into a fresh list stored on storage.copy.
                task.storage.prepare();
                AdStorage storage = task.storage;
                ArrayList<?> pending = storage.pending;
                if (pending != null) {
                    ArrayList<Object> copy = new ArrayList<>();
                    storage.copy = copy;
                    copy.addAll(pending);
                }
                AnalyticsDatabase db = storage.database;
                AdStorage.checkOpen(db);
                AnalyticsCore core = (AnalyticsCore) db.core;
                AppRecord appInfo = (AppRecord) target;
                String appId = appInfo.packageName;
                String[] args = new String[] { appId };
                // The app id must be non-empty; it is the sole bind argument for every app_id=?
                // delete below.
                ArgumentChecks.checkNotEmpty(appId);
                ArgumentChecks.checkNotNull(appId);
                db.beginTransaction();
                db.endTransaction();
                try {
                    // Each table's delete count is added to deleted; a SQLiteException stops the
                    // remaining deletes and is logged with the app id instead of being rethrown.
                    SQLiteDatabase writable = db.openDatabase();
                    int deleted = writable.delete("apps", "app_id=?", args);
                    int deletedEvents = writable.delete("events", "app_id=?", args);
                    deleted += deletedEvents;
                    int deletedSnapshots = writable.delete("events_snapshot", "app_id=?", args);
                    deleted += deletedSnapshots;
                    int deletedAttrs = writable.delete("user_attributes", "app_id=?", args);
                    deleted += deletedAttrs;
                    int deletedConditional = writable.delete("conditional_properties", "app_id=?", args);
                    deleted += deletedConditional;
                    int deletedRaw = writable.delete("raw_events", "app_id=?", args);
                    deleted += deletedRaw;
                    int deletedRawMeta = writable.delete("raw_events_metadata", "app_id=?", args);
                    deleted += deletedRawMeta;
                    int deletedQueue = writable.delete("queue", "app_id=?", args);
                    deleted += deletedQueue;
                    int deletedAudience = writable.delete("audience_filter_values", "app_id=?", args);
                    deleted += deletedAudience;
                    int deletedMainParams = writable.delete("main_event_params", "app_id=?", args);
                    deleted += deletedMainParams;
                    int deletedDefaultParams = writable.delete("default_event_params", "app_id=?", args);
                    deleted += deletedDefaultParams;
                    int deletedTrigger = writable.delete("trigger_uris", "app_id=?", args);
                    deleted += deletedTrigger;
                    int deletedUpload = writable.delete("upload_queue", "app_id=?", args);
                    deleted += deletedUpload;
                    x5 enabled = (x5) w5_2.v.u.u;
                    // The no_data_mode_events table is cleared only when core.flags reports
                    // NO_DATA_MODE enabled.
                    boolean enabledFlag = core.flags.isEnabled(null, MeasurementFlags.NO_DATA_MODE);
                    if (enabledFlag) {
                        int deletedMode = writable.delete("no_data_mode_events", "app_id=?", args);
                        deleted = deleted + deletedMode;
                    }
                    // The reset is logged only if at least one row went, e.g. 1 app row plus 40
                    // events reports 41.
                    if (deleted > 0) {
                        AnalyticsLogger logger = core.logger;
                        AnalyticsCore.ensureInitialized(logger);
                        logger.reporter.logEvent(appId, deleted, "Reset analytics data. app, records");
                    }
                } catch (SQLiteException e2) {
                    AnalyticsLogger logger2 = core.logger;
                    AnalyticsCore.ensureInitialized(logger2);
                    EventIdentity eventId = AnalyticsLogger.identityFor(appId);
                    logger2.errors.warnWithId(eventId, e2, "Error resetting analytics data. appId, error");
                }
                boolean isNew = appInfo.isNew;
                // New app records are also reset in storage afterwards, even when the deletes
                // failed; other records are left as they are.
                if (isNew) {
                    storage.resetRecord(appInfo);
                    return;
                }
                return;
            }
            case 4: {
                MeasurementSession session = (MeasurementSession) argument;
                AtomicReference ref = (AtomicReference) target;
                // Runs under the reference's monitor with notify() in finally, so a thread waiting
                // on the same reference is woken even if reading the flag throws, in which case
                // the reference keeps its old value.
                synchronized (ref) {
                    try {
                        AnalyticsCore core = (AnalyticsCore) session.core;
                        String appId = core.getSession().getAppId();
                        // The flag is looked up for the current session's app id.
                        Boolean value = core.flags.getBoolean(appId, MeasurementFlags.PRIMARY_FLAG);
                        ref.set(value);
                    } finally {
                        ((AtomicReference) target).notify();
                    }
                }
                return;
            }
            default: {
                ConditionalPropertyService self = (ConditionalPropertyService) argument;
                MeasurementServiceInterface remote = self.remote;
                AnalyticsCore core = (AnalyticsCore) self.core;
                // Without a bound remote service the screen cannot be sent; a warning is logged
                // and markScreenSent is not called.
                if (remote == null) {
                    AnalyticsLogger logger = core.logger;
                    AnalyticsCore.ensureInitialized(logger);
                    logger.errors.warn("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) target;
                    // A null screen is sent as timestamp 0 with null name and class, still tagged
                    // with the app's package name.
                    if (screen == null) {
                        remote.setCurrentScreen(0L, null, null, core.context.getPackageName());
                    } else {
                        long time = screen.timestamp;
                        String name = screen.name;
                        String cls = screen.className;
                        remote.setCurrentScreen(time, name, cls, core.context.getPackageName());
                    }
                    // Marked sent only after the remote call returns; on RemoteException it stays
                    // unmarked.
                    self.markScreenSent();
                    return;
                } catch (RemoteException e) {
                    AnalyticsLogger logger = ((AnalyticsCore) self.core).logger;
                    AnalyticsCore.ensureInitialized(logger);
                    logger.errors.warnWithException(e, "Failed to send current screen to the service");
                    return;
                }
            }
        }
    }

    /**
     * Kind 3 task: wipes stored analytics data for the record's app; requireNonNull makes a null
     * service fail at construction instead of at run time.
     */
    public MultiTask(AppMeasurementTask self, AppRecord param) {
        kind = 3;
        target = param;
        Objects.requireNonNull(self);
        argument = self;
    }

    /**
     * Kind 4 task: publishes the session's flag into param and notifies threads waiting on it.
     */
    public MultiTask(MeasurementSession self, AtomicReference param) {
        kind = 4;
        target = param;
        Objects.requireNonNull(self);
        argument = self;
    }

    /**
     * Kind 5 has no case of its own, so run() sends it through the default branch, the screen
     * send.
     */
    public MultiTask(ConditionalPropertyService self, ScreenInfo param) {
        kind = 5;
        target = param;
        Objects.requireNonNull(self);
        argument = self;
    }
}
