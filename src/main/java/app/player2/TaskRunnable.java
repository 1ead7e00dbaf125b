package app.player2;

import com.google.android.gms.internal.ads.Ax;
import com.google.android.gms.internal.ads.BZ;
import com.google.android.gms.internal.ads.Em;
import com.google.android.gms.internal.ads.IG;
import com.google.android.gms.internal.ads.KE;
import com.google.android.gms.internal.ads.TH;
import com.google.android.gms.internal.ads.XZ;
import com.google.android.gms.internal.ads.Xk;
import com.google.android.gms.internal.ads.fb;
import com.google.android.gms.internal.ads.gb;
import com.google.android.gms.internal.ads.gx;
import com.google.android.gms.internal.ads.iD;
import com.google.android.gms.internal.ads.mD;
import com.google.android.gms.internal.ads.nr;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.wP;
import com.syterel.compactcassetteplayer.R;

import app.dialogs.AlignmentFragment;
import logging.ErrorLogger;
import app.settings.SettingsPrefs;
import app.tooltip.TooltipPopup;

import ads.client.AdRequestDetails;
import ads.client.AdSettings;

import dispatch.DispatchRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tasks.TaskQueue;

/**
 * Posts one deferred action chosen by taskId; target must be of the type each case casts to, or
 * run throws.
 */
public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                {
                    BasePlayerFragment fragment = (BasePlayerFragment) target;
                    try {
                        if (AlignmentFragment.pendingSave) {
                            try {
                                new TooltipPopup(fragment.getContext(),
                                    R.string.text_change_alignment,
                                    R.attr.arrow_down)
                                    .showAt(
                                        fragment.playlistSideButton,
                                        SettingsPrefs.isHideStatusBar());
                            } catch (Exception e) { ErrorLogger.log(e); }
                            // Cleared after the attempt even if the tooltip failed, so it is tried
                            // only once.
                            AlignmentFragment.pendingSave = false;
                        }
                    } catch (Exception e) { ErrorLogger.log(e); }
                }
                break;
            case 1:
                ((Xk) this.target).x();
                break;
            case 2:
                ((Em) this.target).destroy();
                break;
            case 3:
                {
                    nr adUnit = (nr) this.target;
                    fb.a(adUnit.w);
                    adUnit.B = true;
                }
                break;
            case 4:
                {
                    Ax helper = (Ax) this.target;
                    gx ping = helper.l;
                    Object lock = ping;
                    // Synchronizes on the ping object, so the check, append and flush of queued
                    // events happen under one lock.
                    synchronized (lock) {
                        gb flag = qb.P1;
                        if ((Boolean) AdSettings.instance.flags.a(flag)
                            && !ping.d) {
                            HashMap hash = ping.e();
                            hash.put("action", "init_finished");
                            ping.b.add(hash);
                            for (Map event : (ArrayList<Map>) ping.b) {
                                ping.f.a(event, false);
                            }
                            // Marked done so the init_finished event is sent only once.
                            ping.d = true;
                        }
                    }
                    helper.o.c();
                    helper.b = true;
                }
                break;
            case 5:
                {
                    iD mediator = ((mD) this.target).d;
                    AdRequestDetails adError = TH.d(4, null, null);
                    mediator.c.z(adError);
                }
                break;
            case 6:
                {
                    IG renderer = (IG) this.target;
                    AdRequestDetails adError = TH.d(6, null, null);
                    renderer.d.z(adError);
                }
                break;
            case 7:
                {
                    XZ bridge = (XZ) this.target;
                    int value = KE.a;
                    BZ listener = bridge.b.u.K;
                    listener.v(listener.z(), 1008, new wP(6));
                }
                break;
            // Every taskId outside 0 to 7 is treated as a TaskQueue dispatch.
            default:
                {
                    TaskQueue caller = (TaskQueue) this.target;
                    DispatchRunnable task = new DispatchRunnable(6, caller);
                    caller.executor.execute(task);
                }
                break;
        }
    }

    /**
     * Always builds task 7; the name and the two longs are ignored.
     */
    public TaskRunnable(XZ target, String name, long first, long second) {
        this.taskId = 7;
        this.target = target;
    }
}
