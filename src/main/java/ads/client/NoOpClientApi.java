/*
 * Accepts builder configuration calls and discards them. The one exception is N2, which stores the
 * ad listener in the public listener field. c returns a new LightweightAdsStub holding this object
 * as its owner, so every load made through that stub logs the lightweight-SDK message.
 */
package ads.client;

import com.google.android.gms.internal.ads.Fc;
import com.google.android.gms.internal.ads.gd;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.jf;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.md;
import com.google.android.gms.internal.ads.pd;
import com.google.android.gms.internal.ads.qf;
import com.google.android.gms.internal.ads.sd;

import options.AdViewOptions;
import options.LoaderOptions;

public final class NoOpClientApi extends AdLoaderBuilderBinder {
    /**
     * Set only by N2, this field keeps the last listener passed in, null included.
     */
    public AdListener listener;

    @Override
    public final void C2(ClientDelegate delegate) {
    }

    @Override
    public final void u5(pd handler, AdSizeInfo adSizeInfo) {
    }

    @Override
    public final void l1(AdViewOptions options) {
    }

    @Override
    public final AdLoaderApi c() {
        return new LightweightAdsStub(this);
    }

    @Override
    public final void Q4(id handler) {
    }

    @Override
    public final void N2(AdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public final void B5(String name, md handler, kd secondaryHandler) {
    }

    @Override
    public final void f5(qf options) {
    }

    @Override
    public final void d2(gd handler) {
    }

    @Override
    public final void V4(sd handler) {
    }

    @Override
    public final void n4(LoaderOptions options) {
    }

    @Override
    public final void f6(jf options) {
    }

    @Override
    public final void F5(Fc options) {
    }
}
