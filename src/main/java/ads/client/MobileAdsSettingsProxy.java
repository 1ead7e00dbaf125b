/*
 * Caller-side MobileAdsSettings that encodes each call as a fixed call code on the
 * settings-manager descriptor. Setters write their argument into the parcel from C() and pass it
 * to f2. getAdapterList instead uses v0 and reads a typed list of Ze back before recycling the
 * reply.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Ze;
import com.google.android.gms.internal.ads.gf;
import com.google.android.gms.internal.ads.h8;
import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.mg;

import java.util.ArrayList;
import java.util.List;

import wrapper.ObjectWrapper;

public final class MobileAdsSettingsProxy extends h8 implements MobileAdsSettings {

    public MobileAdsSettingsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

    @Override
    public final void initialize() {
        // initialize carries no argument, only code 1.
        f2(C(), 1);
    }

    @Override
    public final List getAdapterList() {
        Parcel parcel = v0(C(), 13);
        // Decoded with Ze.CREATOR into a new ArrayList before the parcel is recycled, so the list
        // must be built first.
        ArrayList<Ze> adapterList = parcel.createTypedArrayList(Ze.CREATOR);
        parcel.recycle();
        return adapterList;
    }

    @Override
    public final void setAppVersion(String appVersion) {
        Parcel parcel = C();
        // A null appVersion is still written, as a null string.
        parcel.writeString(appVersion);
        f2(parcel, 18);
    }

    @Override
    public final void setScreenSize(SizeInfo sizeInfo) {
        Parcel parcel = C();
        j8.c(parcel, sizeInfo);
        f2(parcel, 14);
    }

    @Override
    public final void setAppContext(ObjectWrapper context, String contextString) {
        Parcel parcel = C();
        // the string argument is not sent; a null string is written in its place
        parcel.writeString(null);
        // Only the wrapped context is sent, written after the null string so the string slot still
        // comes first.
        j8.e(parcel, context);
        f2(parcel, 6);
    }

    @Override
    public final void setAdapterCreator(mg adapterCreator) {
        Parcel parcel = C();
        // Codes 11, 12, 14 and 18 are fixed per setter; changing one breaks the pairing with the
        // handler of this descriptor.
        j8.e(parcel, adapterCreator);
        f2(parcel, 11);
    }

    @Override
    public final void setSettings(gf settings) {
        Parcel parcel = C();
        j8.e(parcel, settings);
        f2(parcel, 12);
    }
}
