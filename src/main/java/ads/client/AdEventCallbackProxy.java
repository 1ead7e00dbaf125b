/*
 * Caller-side AdEventCallback that turns each callback into a numbered call code handed to f2,
 * writing any argument into the parcel from C() first.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.h8;
import com.google.android.gms.internal.ads.j8;

public final class AdEventCallbackProxy extends h8 implements AdEventCallback {

    public AdEventCallbackProxy(IBinder iBinder, String s) {
        super(iBinder, s);
    }

    @Override
    public final void onAdEvent(AdRequestDetails adRequestDetails) {
        Parcel parcel = C();
        // Only onAdEvent carries data; codes 1 to 5 here must stay paired with the cases in
        // AdEventCallbackStub.n6.
        j8.c(parcel, adRequestDetails);
        f2(parcel, 1);
    }

    @Override
    public final void onAdOpened() {
        f2(C(), 2);
    }

    @Override
    public final void onAdFailed() {
        f2(C(), 3);
    }

    @Override
    public final void onAdClosed() {
        f2(C(), 4);
    }

    @Override
    public final void onAdClicked() {
        f2(C(), 5);
    }

}
