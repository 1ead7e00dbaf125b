/*
 * Service-side LiteSdkInfo: asInterface returns a local implementation or a LiteSdkInfoProxy for a
 * given binder, and n6 answers codes 1 and 2 by calling the abstract getters and writing their
 * results into the reply.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.i8;
import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.mg;

public abstract class LiteSdkInfoStub extends i8 implements LiteSdkInfo {

    public LiteSdkInfoStub() {
        super("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }

    public static LiteSdkInfo asInterface(IBinder iBinder) {
        // A null binder gives null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // When the binder is in this process and already implements LiteSdkInfo it is returned
        // directly, so calls skip parceling; otherwise a proxy with the same descriptor wraps it.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
        return queryLocalInterface instanceof LiteSdkInfo ? (LiteSdkInfo) queryLocalInterface : new LiteSdkInfoProxy(iBinder, "com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }

    @Override
    public final boolean n6(int code, Parcel parcel, Parcel replyParcel) {
        if (code == 1) {
            LiteSdkVersion sdkInfo = getLiteSdkVersion();
            // The no-exception marker is written before the payload.
            replyParcel.writeNoException();
            j8.d(replyParcel, sdkInfo);
            return true;
        } else if (code == 2) {
            mg adapterCreator = getAdapterCreator();
            replyParcel.writeNoException();
            j8.e(replyParcel, adapterCreator);
            return true;
        }
        // Any other code returns false and leaves the reply untouched.
        return false;
    }

}
