/*
 * Inert implementation of mj whose two request methods, U2 and t4, log a notice and post an
 * AdTaskRunnable for the given uj listener. The other methods do nothing or return fixed values:
 * an empty Bundle, false, null, or an empty string.
 */
package ads.client;

import android.os.Bundle;

import com.google.android.gms.internal.ads.kj;
import com.google.android.gms.internal.ads.mj;
import com.google.android.gms.internal.ads.qj;
import com.google.android.gms.internal.ads.uj;
import com.google.android.gms.internal.ads.vj;
import com.google.android.gms.internal.ads.yj;

import callbacks.AdTaskRunnable;
import common.AdHandler;
import common.AdLog;
import wrapper.ObjectWrapper;

public final class NativeAdStubBase extends mj {
    @Override
    public final Bundle b() {
        // A fresh empty Bundle on each call, never null.
        return new Bundle();
    }

    @Override
    public final boolean o() {
        return false;
    }

    @Override
    public final void e3(AppEventListener listener) {
    }

    @Override
    public final void U2(AdRequest request, uj listener) {
        AdLog.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // U2 never calls the listener itself; it hands it, with the value 1, to the posted task.
        AdHandler.handler.post(new AdTaskRunnable(1, listener));
    }

    @Override
    public final void t4(AdRequest request, uj listener) {
        AdLog.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // t4 behaves exactly like U2, ignoring the request and posting the same kind of task for
        // its listener.
        AdHandler.handler.post(new AdTaskRunnable(1, listener));
    }

    @Override
    public final void N3(vj nativeOptions) {
    }

    @Override
    public final void H0(AdConfig config) {
    }

    @Override
    public final void b3(yj nativeInfo) {
    }

    @Override
    public final kj i() {
        // Both i and d return null, so callers must handle an absent result.
        return null;
    }

    @Override
    public final AdResponse d() {
        return null;
    }

    @Override
    public final void e1(boolean immersive) {
    }

    @Override
    public final void k1(ObjectWrapper wrapper, boolean adSound) {
    }

    @Override
    public final void J1(qj callback) {
    }

    @Override
    public final void s0(ObjectWrapper wrapper) {
    }

    @Override
    public final String c() {
        // Returns an empty string rather than null.
        return "";
    }

}
