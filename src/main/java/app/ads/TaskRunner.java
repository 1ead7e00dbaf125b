/*
 * Runs one of four actions on a target chosen by the integer kind. The actions are registering a
 * DebugPanel's context, dispatching code 7 to an ImpressionView, handling an app-to-background
 * event, or, for any other kind, running a MeasurementSession's pending work. The background path
 * marks permissions and the upload controller as backgrounded. It may then schedule triggers,
 * queue an app record task and schedule a batch upload.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.u9;

import app.core.AdsGlobals;
import app.measurement.AnalyticsConfig;
import app.measurement.AnalyticsCore;
import app.measurement.AnalyticsLogger;
import app.measurement.AnalyticsPermissions;
import app.measurement.AnalyticsSettings;
import app.measurement.AppRecord;
import app.measurement.BackgroundEvent;
import app.measurement.ConditionalPropertyService;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementSession;
import app.measurement.UploadController;
import app.views.ImpressionView;

public final class TaskRunner implements Runnable
{
	public final int kind;
	public final Object target;

	public TaskRunner(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run()
	{
		switch (kind) {
		// panel.getClass() throws NullPointerException for a null target before the registry is
		// touched.
		case 0: DebugPanel panel = (DebugPanel)target; panel.getClass(); AdsGlobals.instance.registry.add(panel.context); return;
		case 1: ((ImpressionView)target).dispatch((byte)7); return;
		case 2: {
			BackgroundEvent evt = (BackgroundEvent)target;
			UploadController ctrl = (UploadController)evt.holder.target; ctrl.checkInitialized();
			AnalyticsCore owner = (AnalyticsCore)ctrl.owner;
			AnalyticsLogger log = owner.logger; AnalyticsCore.checkLogger(log);
			log.info.log("Application going to the background");
			AnalyticsPermissions perms = owner.permissions; AnalyticsCore.checkComponent(perms);
			perms.appBackground.set(true);
			ctrl.checkInitialized(); ctrl.inBackground = true;
			AnalyticsConfig cfg = owner.config;
			// When isEnabled() is false, triggers are scheduled with the event's ticks and the
			// trigger store is flushed at once.
			if (!cfg.isEnabled()) { ctrl.triggers.schedule(evt.ticks, false, false); ctrl.triggers.store.flush(); }
			AnalyticsLogger log2 = owner.logger; AnalyticsCore.checkLogger(log2);
			log2.verbose.logValue(evt.timestamp, "Application backgrounded at: timestamp_millis");
			MeasurementSession session = owner.session; AnalyticsCore.checkSession(session);
			session.requireInit(); session.requireOpen();
			AnalyticsCore sessionCore = (AnalyticsCore)session.owner;
			ConditionalPropertyService props = sessionCore.propertyService();
			props.requireInit(); props.requireOpen();

			// a connected service below version 242600 gets no app record task here
			sendRecord: {
				// Without a connection no version is checked, so the record task is always queued.
				if (props.isConnected()) {
					AnalyticsSettings remote = ((AnalyticsCore)props.owner).settings; AnalyticsCore.checkComponent(remote);
					if (remote.getVersion() < 242600) break sendRecord;
				}
				ConditionalPropertyService props2 = sessionCore.propertyService();
				props2.requireInit(); props2.requireOpen();
				AppRecord rec = props2.findAppRecord(true);
				props2.runTask(new u9(props2, rec, 3, false));
			}

			// A batch upload is scheduled only when the BATCH_UPLOAD flag is enabled.
			if (cfg.isFlagEnabled(null, MeasurementFlags.BATCH_UPLOAD)) {
				AnalyticsSettings settings = owner.settings; AnalyticsCore.checkComponent(settings);
				Context ctx = owner.context;
				long latency;
				// Latency is a fixed 1000 ms when isSgtmEnabled holds for this package and app id.
				// Otherwise it is read from SGTM_LATENCY for the package.
				if (settings.isSgtmEnabled(ctx.getPackageName(), cfg.appId)) latency = 1000L;
				else latency = cfg.getLong(ctx.getPackageName(), MeasurementFlags.SGTM_LATENCY);
				AnalyticsCore.checkLogger(log2); log2.detail.logValue(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
				AnalyticsCore.checkUploader(owner.uploader);
				owner.uploader.schedule(latency);
			}
			return;
		}
		// Every kind other than 0, 1 and 2 lands here, so target must be a MeasurementSession.
		default: ((MeasurementSession)target).runPending(); return;
		}
	}
}
