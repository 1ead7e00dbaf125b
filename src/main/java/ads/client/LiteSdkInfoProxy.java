/*
 * Caller-side LiteSdkInfo that sends code 1 or 2 through v0, decodes the reply parcel, and
 * recycles it before returning the decoded value.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.h8;
import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.lg;
import com.google.android.gms.internal.ads.mg;

public final class LiteSdkInfoProxy extends h8 implements LiteSdkInfo {

    public LiteSdkInfoProxy(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }

    @Override
    public final mg getAdapterCreator() {
        Parcel parcel = v0(C(), 2);
        // Code 2 yields a strong binder that lg.o6 turns into the mg result; both codes must stay
        // paired with LiteSdkInfoStub.n6.
        mg adapterCreator = lg.o6(parcel.readStrongBinder());
        parcel.recycle();
        return adapterCreator;
    }

    @Override
    public final LiteSdkVersion getLiteSdkVersion() {
        Parcel parcel = v0(C(), 1);
        // Code 1 yields a LiteSdkVersion rebuilt through its CREATOR.
        LiteSdkVersion liteSdkVersion = (LiteSdkVersion) j8.a(parcel, LiteSdkVersion.CREATOR);
        parcel.recycle();
        return liteSdkVersion;
    }

}
