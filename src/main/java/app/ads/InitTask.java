/*
 * Runs one of eleven actions on a target object, chosen by the integer kind set at construction.
 * Kinds 0 to 9 each have their own case, and any other value, including 10, runs the analytics
 * bootstrap sequence. The typed constructors fix the kind: 2 for a Context, 9 for a ServiceHolder
 * and 10 for an AnalyticsBootstrap. Because run() casts target, a kind paired with the wrong
 * target type fails with ClassCastException only when the task runs.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.U1_2;
import com.google.android.gms.internal.ads.Wm;
import com.google.android.gms.internal.ads.Xm;
import com.google.android.gms.internal.ads.Ym;
import com.google.android.gms.internal.ads.al;
import com.google.android.gms.internal.ads.fH;
import com.google.android.gms.internal.ads.fg;
import com.google.android.gms.internal.ads.fp;
import com.google.android.gms.internal.ads.gb;
import com.google.android.gms.internal.ads.lD;
import com.google.android.gms.internal.ads.pb;
import com.google.android.gms.internal.ads.qJ;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.sA;
import com.google.android.gms.internal.ads.ul;
import com.google.android.gms.internal.ads.wA;

import j$.util.Objects;

import ads.client.AdSettings;
import app.analytics.MeasurementSdk;
import app.billing.DataHolder;
import app.checks.Preconditions;
import app.core.AdsGlobals;
import app.dynamic.ContextWrapper2;
import app.measurement.AnalyticsBootstrap;
import app.measurement.AnalyticsConfig;
import app.measurement.AnalyticsCore;
import app.measurement.AnalyticsDatabase;
import app.measurement.AnalyticsLogger;
import app.measurement.AppContext;
import app.measurement.BootstrapListener;
import app.measurement.ConditionalPropertyService;
import app.measurement.EventBatcher;
import app.measurement.MeasurementFlags;
import app.measurement.ServiceComponent;
import app.measurement.ServiceHolder;
import app.measurement.SettingsComponent;
import app.measurement.TimestampStore;
import app.measurement.TriggerComponent;
import app.measurement.UploadComponent;
import app.platform.Clock;
import app.timing.ThrottleTimer;
import app.util.AdLog;
import app.util.DynamiteException;
import app.util.DynamiteLoader;

public final class InitTask implements Runnable
{
	public final int kind;
	public final Object target;

	public InitTask(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	public InitTask(Context ctx, String str)
	{
		this.kind = 2;
		this.target = ctx;
	}

	public InitTask(ServiceHolder holder)
	{
		this.kind = 9;
		// A null holder fails here at construction, not later inside run().
		Objects.requireNonNull(holder);
		this.target = holder;
	}

	public InitTask(AnalyticsBootstrap boot, U1_2 tag)
	{
		this.kind = 10;
		Objects.requireNonNull(boot);
		this.target = boot;
	}

	@Override
	public final void run()
	{
		switch (kind) {
		case 0: ((Starter)target).start(); return;
		case 1: {
			ThrottleTimer t = (ThrottleTimer)target;
			Object lock = ThrottleTimer.LOCK;
			synchronized (lock) {
				// A deadline of -1 skips firing. Testing and firing under ThrottleTimer.LOCK keeps
				// both steps atomic against other code holding that lock.
				if (t.deadline == -1L) return;
				t.fire(15);
				return;
			}
		}
		case 2: {
			Context ctx = (Context)target;
			qb.a(ctx);
			gb overrideFlag = qb.n0;
			AdSettings s = AdSettings.instance;
			// When store.a(qb.n0) is true nothing is set up. Otherwise the Bundle carries
			// measurementEnabled from store.a(qb.c0), and when store.a(qb.j0) is true both ad and
			// analytics storage are denied.
			if (!(Boolean)s.store.a(overrideFlag)) {
				Bundle b = new Bundle();
				gb measurementFlag = qb.c0;
				pb store = s.store;
				b.putBoolean("measurementEnabled", (Boolean)store.a(measurementFlag));
				if ((Boolean)store.a(qb.j0)) {
					b.putString("ad_storage", "denied");
					b.putString("analytics_storage", "denied");
				}
				MeasurementSdk sdk = com.google.android.gms.internal.measurement.R0_2.e(ctx, b).b;
				try {
					Ym mgr = null;
					// any failure while loading the remote manager is reported as a DynamiteException
					try {
						// The remote manager is looked up by class name. A local interface that is
						// already a Ym is used as is; otherwise a Wm is built around the raw
						// binder.
						IBinder raw = DynamiteLoader.load(ctx).getBinder("com.google.android.gms.ads.measurement.DynamiteMeasurementManager");
						int c = Xm.u;
						if (raw != null) {
							IInterface iface = raw.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
							mgr = (iface instanceof Ym) ? (Ym)iface : new Wm(raw, "com.google.android.gms.ads.measurement.IMeasurementManager");
						}
					}
					catch (Exception ex) {
						// Every loading failure is rewrapped, so the outer catch logs it with the
						// same warning as remote call errors.
						throw new DynamiteException(ex);
					}
					// A null binder leaves mgr null, so this call throws NullPointerException,
					// which the outer catch also logs.
					mgr.M4(new ContextWrapper2<>(ctx), new fg(sdk));
				}
				catch (DynamiteException | NullPointerException | RemoteException ex) {
					AdLog.warn("#007 Could not call remote method.", ex);
				}
			}
			return;
		}
		case 3: { al proxy = ((ul)target).z; if (proxy != null) proxy.f(); return; }
		// exec.getClass() forces a null check on the shared executor before a kind-4 RetryTask
		// wrapping the binder is posted through sA.i.
		case 4: { sA exec = AdsGlobals.instance.executor; qJ binder = ((wA)target).a; exec.getClass(); sA.i(new RetryTask(4, binder)); return; }
		case 5: ((fp)target).b(); return;
		case 6: ((DataHolder)target).persistFlags(); return;
		case 7: ((lD)target).y.d.b.s(); return;
		case 8: ((fH)target).y.e.s(); return;
		// The service is bound by explicit component name in the owning core's context.
		case 9: { ConditionalPropertyService p = ((ServiceHolder)target).service; p.bindService(new ComponentName(((AnalyticsCore)p.owner).context, "com.google.android.gms.measurement.AppMeasurementService")); return; }
		default: {
			AnalyticsBootstrap boot = (AnalyticsBootstrap)target;
			boot.executor().requireInit();
			boot.listener = new BootstrapListener(boot);
			// Each component is constructed, initialized and only then stored on boot. The
			// database goes first, and the housekeeping below reads boot.database back.
			AnalyticsDatabase db = new AnalyticsDatabase(boot); db.initialize(); boot.database = db;
			AnalyticsConfig cfg = boot.config();
			AppContext c = boot.appContext; Preconditions.checkNotNull(c); cfg.context = c;
			SettingsComponent settings = new SettingsComponent(boot); settings.initialize(); boot.settings = settings;
			EventBatcher batcher = new EventBatcher(boot); batcher.initialize(); boot.batcher = batcher;
			TriggerComponent trig = new TriggerComponent(boot); trig.initialize(); boot.triggers = trig;
			ServiceComponent ctrl = new ServiceComponent(boot); ctrl.initialize(); boot.controller = ctrl;
			boot.upload = new UploadComponent(boot);
			// A count mismatch, such as 3 of 4, is only logged. Initialization continues and the
			// initialized flag is still set true.
			if (boot.pendingComponents != boot.totalComponents) boot.logger().warnings.logPair(boot.pendingComponents, boot.totalComponents, "Not all upload components initialized");
			boot.initialized.set(true);
			boot.logger().detail.log("UploadController is now fully initialized");
			boot.executor().requireInit();
			AnalyticsDatabase houseKeep = boot.database; AnalyticsBootstrap.checkDatabase(houseKeep); houseKeep.createTables();
			AnalyticsDatabase d2 = boot.database; AnalyticsBootstrap.checkDatabase(d2);
			d2.requireInit(); d2.requireOpen();
			// Stale trigger rows are purged only when the database is ready and
			// STALE_TRIGGER_WINDOW is non-zero; a window of 0 disables the purge.
			if (!d2.isReady()) { }
			else if (((Long)MeasurementFlags.STALE_TRIGGER_WINDOW.get(null)).longValue() == 0L) { }
			else {
				SQLiteDatabase sql = d2.openDatabase();
				AnalyticsCore core = (AnalyticsCore)d2.owner;
				core.clock.getClass();
				// Because abs() is taken, rows older or newer than the window are removed. With a
				// window of 86400000 ms, a row stamped 25 hours in the past or future is deleted.
				int rows = sql.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{ String.valueOf(System.currentTimeMillis()), String.valueOf(MeasurementFlags.STALE_TRIGGER_WINDOW.get(null)) });
				if (rows > 0) {
					AnalyticsLogger l3 = core.logger; AnalyticsCore.checkLogger(l3);
					l3.detail.logValue(rows, "Deleted stale trigger uris. rowsDeleted");
				}
			}
			// A stored timestamp of 0 counts as unset and is replaced by the current time; a
			// non-zero value is never overwritten here.
			if (boot.settings.timestamp.get() == 0L) {
				TimestampStore ts = boot.settings.timestamp;
				Clock clk = (Clock)boot.clock();
				clk.getClass();
				ts.set(System.currentTimeMillis());
			}
			// finishInit runs last, after cleanup and the timestamp are in place.
			boot.finishInit();
			return;
		}
		}
	}
}
