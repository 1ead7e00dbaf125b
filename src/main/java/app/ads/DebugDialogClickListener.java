/*
 * Maps a dialog click to an action by comparing `which` against five item positions fixed at
 * construction. The share item turns the panel's debug string into readable key/value text and
 * shows it in a new dialog. The preview and troubleshoot items queue a task on Ek.a. The two retry
 * items choose both executor and task from p.policy.f().
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.Dk;
import com.google.android.gms.internal.ads.Ek;
import com.google.android.gms.internal.ads.Px;

import java.util.HashMap;
import java.util.Set;

import app.core.AdsGlobals;
import app.util.AdLog;

public final class DebugDialogClickListener implements DialogInterface.OnClickListener
{
	public final DebugPanel owner;
	/**
	 * Positions are tested in declaration order, so if two are equal only the first branch runs. A
	 * position matching none of them does nothing.
	 */
	public final int shareId;
	public final int previewId;
	public final int troubleshootId;
	public final int retryId;
	public final int retryAltId;

	public DebugDialogClickListener(DebugPanel owner, int shareId, int previewId, int troubleshootId, int retryId, int retryAltId)
	{
		this.owner = owner;
		this.shareId = shareId;
		this.previewId = previewId;
		this.troubleshootId = troubleshootId;
		this.retryId = retryId;
		this.retryAltId = retryAltId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		DebugPanel p = owner;
		if (which == shareId) {
			Context ctx = p.context;
			// Dialogs are built only from an Activity context. Any other context logs an error and
			// nothing is shown.
			if (!(ctx instanceof Activity)) {
				AdLog.error("Can not create dialog without Activity Context");
				return;
			}
			String info = p.debugInfo;
			String text;
			if (TextUtils.isEmpty(info)) {
				text = "No debug information";
			}
			else {
				// Each literal + becomes %20, an encoded space, before the string is used as the
				// encoded query that DebugHelper.parseQuery reads. For example, a=b+c becomes
				// a=b%20c.
				info = info.replaceAll("\\+", "%20");
				Uri u = new Uri.Builder().encodedQuery(info).build();
				StringBuilder sb = new StringBuilder();
				AdsGlobals g = AdsGlobals.instance;
				DebugHelper dbg = g.debugHelper;
				HashMap map = DebugHelper.parseQuery(u);
				// Every pair is written as "key = value" plus a blank line. Trimming then drops
				// the trailing newlines, and an empty result falls back to the same placeholder as
				// a missing string.
				for (String key : (Set<String>)map.keySet()) {
					sb.append(key).append(" = ").append((String)map.get(key)).append("\n\n");
				}
				String s = sb.toString().trim();
				if (TextUtils.isEmpty(s)) s = "No debug information";
				text = s;
			}
			AdsGlobals g = AdsGlobals.instance;
			DebugHelper dbg2 = g.debugHelper;
			AlertDialog.Builder d = DebugHelper.createDialogBuilder(ctx);
			d.setMessage(text);
			d.setTitle("Ad Information");
			// The Share listener is given the exact text set as the message, placeholder included.
			d.setPositiveButton("Share", new SnackPosition(p, text));
			d.setNegativeButton("Close", new DismissClickListener());
			d.create().show();
			return;
		}
		if (which == previewId) {
			AdLog.info("Debug mode [Creative Preview] selected.");
			Ek.a.execute(new ScreenTask(0, p));
			return;
		}
		if (which == troubleshootId) {
			AdLog.info("Debug mode [Troubleshooting] selected.");
			Ek.a.execute(new ActionTask(0, p));
			return;
		}
		Px policy = p.policy;
		// When policy.f() is true the task runs directly on Ek.e. Otherwise a multi-step task runs
		// on Ek.a and is handed Ek.e as well.
		if (which == retryId) {
			Dk n = Ek.e;
			Dk a = Ek.a;
			if (policy.f()) n.execute(new RetryTask(0, p));
			else a.execute(new MultiTask(p, 0, n));
			return;
		}
		if (which == retryAltId) {
			Dk n = Ek.e;
			Dk a = Ek.a;
			if (policy.f()) n.execute(new RetryAltTask(0, p));
			else a.execute(new AltMultiTask(p, 0, n));
		}
	}
}
