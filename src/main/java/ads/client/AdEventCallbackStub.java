/*
 * Receiving side of AdEventCallback: n6 maps an incoming call code to the matching abstract
 * callback, which a subclass implements.
 */
package ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.i8;
import com.google.android.gms.internal.ads.j8;

public abstract class AdEventCallbackStub extends i8 implements AdEventCallback {

    public AdEventCallbackStub(String str) {
        super(str);
    }

    @Override
    public final boolean n6(int code, Parcel parcel, Parcel replyParcel) {
        switch (code) {
            case 1:
                // Only code 1 carries data; the details are rebuilt through
                // AdRequestDetails.CREATOR before the callback runs.
                AdRequestDetails details = (AdRequestDetails) j8.a(parcel, AdRequestDetails.CREATOR);
                j8.b(parcel);
                onAdEvent(details);
                break;
            case 2:
                onAdOpened();
                break;
            case 3:
                onAdFailed();
                break;
            case 4:
                onAdClosed();
                break;
            case 5:
                onAdClicked();
                break;
            // Unknown codes return false without writing anything to the reply.
            default:
                return false;
        }
        // A recognised code gets a no-exception marker in the reply and returns true.
        replyParcel.writeNoException();
        return true;
    }

}
