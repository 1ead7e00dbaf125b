/*
 * Declares the calls that ClientApiBinder routes transaction codes to. Each call takes a wrapped
 * object first and returns a typed result, such as an AdResponseParcel or a builder. Ten of the
 * twelve calls also take a version int. K3 and s0 take only wrappers.
 */
package ads.client;

import android.os.IInterface;

import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.Qh;
import com.google.android.gms.internal.ads.Tc;
import com.google.android.gms.internal.ads.fk;
import com.google.android.gms.internal.ads.mg;
import com.google.android.gms.internal.ads.nj;

import wrapper.ObjectWrapper;

public interface AdsClientApi extends IInterface {
    Jh E4(ObjectWrapper objectWrapper, mg adapter, int version);

    /**
     * J0 is the only AdResponseParcel call without an mg adapter, so code 10 reads no adapter
     * binder before the version.
     */
    AdResponseParcel J0(ObjectWrapper objectWrapper, AdSizeInfo adSizeInfo, String adUnitId, int version);

    Tc K3(ObjectWrapper objectWrapper, ObjectWrapper objectWrapper2);

    AdResponseParcel L5(ObjectWrapper objectWrapper, AdSizeInfo adSizeInfo, String adUnitId, mg adapter, int version);

    AdResponseParcel V2(ObjectWrapper objectWrapper, AdSizeInfo adSizeInfo, String adUnitId, mg adapter, int version);

    nj W2(ObjectWrapper objectWrapper, String adUnitId, mg adapter, int version);

    AdLoaderBuilderApi b4(ObjectWrapper objectWrapper, String adUnitId, mg adapter, int version);

    AdInspectorApi f4(ObjectWrapper objectWrapper, mg adapter, int version);

    AdResponseParcel k4(ObjectWrapper objectWrapper, AdSizeInfo adSizeInfo, String adUnitId, mg adapter, int version);

    MobileAdsSettings q0(ObjectWrapper objectWrapper, int version);

    Qh s0(ObjectWrapper objectWrapper);

    fk v3(ObjectWrapper objectWrapper, mg adapter, int version);
}
