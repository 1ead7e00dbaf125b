/*
 * Wraps the superclass's message dispatch. handleMessage logs any Exception and does not rethrow
 * it, so it never reaches the looper. a(Message) rethrows every Throwable, first passing it to
 * CrashReporter when conditions allow.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.eL;
import com.google.android.gms.internal.ads.qc;

import app.core.AdsGlobals;
import app.platform.CrashReporter;

public final class AdMobHandler extends eL
{
	public AdMobHandler(Looper looper)
	{
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		try {
			super.handleMessage(msg);
		}
		catch (Exception ex) {
			AdsGlobals.instance.app.logError("AdMobHandler.handleMessage", ex);
		}
	}

	@Override
	public final void a(Message msg)
	{
		try {
			super.a(msg);
		}
		catch (Throwable t) {
			AdsGlobals g = AdsGlobals.instance;
			DebugHelper dbg = g.debugHelper;
			Context ctx = g.app.context;
			block5: {
				if (ctx == null) break block5;
				try {
					// A report also needs qc.b.d() to return true. An IllegalStateException from
					// that check skips the report, so the original throwable is still the one
					// rethrown.
					if (!(Boolean)qc.b.d()) break block5;
				}
				catch (IllegalStateException illegalStateException) {
					break block5;
				}
				CrashReporter.report(ctx, t);
			}
			throw t;
		}
	}
}
