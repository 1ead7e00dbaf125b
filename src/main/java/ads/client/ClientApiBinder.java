/*
 * Decodes incoming binder transactions by numeric code. Each case reads its arguments from the
 * request Parcel in a fixed order, runs the matching call and writes the result into the reply
 * Parcel. Most codes forward to the AdsClientApi methods through a cast of this object to
 * ClientApi, so a concrete subclass must be a ClientApi. Codes 6, 11 and 16 build their results
 * here instead. Codes 4 and 7 always answer with a null binder. Every handled code returns true,
 * and unknown codes return false.
 */
package ads.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.ads.internal.ClientApi;
import com.google.android.gms.internal.ads.Hn;
import com.google.android.gms.internal.ads.Ie;
import com.google.android.gms.internal.ads.Je;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.Qh;
import com.google.android.gms.internal.ads.Sn;
import com.google.android.gms.internal.ads.Tc;
import com.google.android.gms.internal.ads.Wn;
import com.google.android.gms.internal.ads.Zm;
import com.google.android.gms.internal.ads.dY;
import com.google.android.gms.internal.ads.fk;
import com.google.android.gms.internal.ads.i8;
import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.lg;
import com.google.android.gms.internal.ads.mg;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.nx;
import com.google.android.gms.internal.ads.rH;
import com.google.android.gms.internal.ads.zu;

import parcels.ParcelReader;
import wrapper.ContextWrapper2;
import wrapper.ObjectWrapper;

import java.util.HashMap;

/**
 * Binder stub that dispatches client API transactions to {@link ClientApi}.
 */
public abstract class ClientApiBinder extends i8 implements AdsClientApi {
    public ClientApiBinder() {
        // Every instance passes this same IClientApi interface name up to i8.
        super("com.google.android.gms.ads.internal.client.IClientApi");
    }

    @Override
    public final boolean n6(int code, Parcel data, Parcel reply) {
        // Stays null unless code 16 reads a non-null listener binder. It is declared outside the
        // switch only for that case.
        Je eventListener = null;
        switch (code) {
            // Code 1 reads a wrapper binder, an AdSizeInfo through j8.a, the ad unit id, an mg
            // from lg.o6 on the next binder, and the version int, in that order. Codes 2 and 13
            // use this same layout and differ only in which ClientApi method they call.
            case 1: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                AdSizeInfo adSizeInfo = (AdSizeInfo) j8.a(data, AdSizeInfo.CREATOR);
                String adUnitId = data.readString();
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                // The cast succeeds only when the runtime object is a ClientApi. Any other
                // subclass throws ClassCastException here and in every forwarding case.
                AdResponseParcel response = ((ClientApi) this).k4(objectWrapper, adSizeInfo, adUnitId, adapter, version);
                reply.writeNoException();
                j8.e(reply, response);
                break;
            }

            case 2: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                AdSizeInfo adSizeInfo = (AdSizeInfo) j8.a(data, AdSizeInfo.CREATOR);
                String adUnitId = data.readString();
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                AdResponseParcel response = ((ClientApi) this).V2(objectWrapper, adSizeInfo, adUnitId, adapter, version);
                reply.writeNoException();
                j8.e(reply, response);
                break;
            }

            case 3: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                String adUnitId = data.readString();
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                // Unlike codes 1, 2 and 13, code 3 reads no AdSizeInfo, so the ad unit id follows
                // the first binder directly.
                AdLoaderBuilderApi builder = ((ClientApi) this).b4(objectWrapper, adUnitId, adapter, version);
                reply.writeNoException();
                j8.e(reply, builder);
                break;
            }

            case 4: {
                // The wrapper binder is consumed and dropped, and no method runs. The reply always
                // carries a null binder after the success header.
                ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                j8.b(data);
                reply.writeNoException();
                reply.writeStrongBinder(null);
                break;
            }

            case 5: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                // The second wrapper comes from ParcelReader.readWrapper on the same parcel, after
                // the first binder has already been consumed.
                ObjectWrapper objectWrapper2 = ParcelReader.readWrapper(data, data);
                Tc result = ((ClientApi) this).K3(objectWrapper, objectWrapper2);
                reply.writeNoException();
                j8.e(reply, result);
                break;
            }

            case 6: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                // Code 6 builds its result here instead of forwarding. The wrapper is unwrapped to
                // a Context, which Zm.c takes together with the adapter and version.
                Context context = (Context) ContextWrapper2.unwrap(objectWrapper);
                Wn builder = Zm.c(context, adapter, version).O();
                // getClass() throws NullPointerException when the unwrapped Context is null, so a
                // missing context fails before it is stored in builder.v.
                context.getClass();
                builder.v = context;
                // The object reached through builder.a().u, cast to dY, supplies the rH that goes
                // back to the caller.
                rH createRewardedAd = (rH) ((dY) builder.a().u).b();
                reply.writeNoException();
                j8.e(reply, createRewardedAd);
                break;
            }

            case 7: {
                // Code 7 behaves like code 4: the argument is consumed, nothing runs, and a null
                // binder is returned.
                ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                j8.b(data);
                reply.writeNoException();
                reply.writeStrongBinder(null);
                break;
            }

            case 8: {
                // Code 8 reads only a wrapper, through ParcelReader.readWrapper, and passes it to
                // s0.
                ObjectWrapper objectWrapper = ParcelReader.readWrapper(data, data);
                Qh result = ((ClientApi) this).s0(objectWrapper);
                reply.writeNoException();
                j8.e(reply, result);
                break;
            }

            case 9: {
                // Code 9 reads a wrapper binder followed directly by the version int, with no
                // adapter binder in between.
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                MobileAdsSettings settings = ((ClientApi) this).q0(objectWrapper, version);
                reply.writeNoException();
                j8.e(reply, settings);
                break;
            }

            case 10: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                // Code 10 matches code 1 without the adapter binder, so the version int follows
                // the ad unit id.
                AdSizeInfo adSizeInfo = (AdSizeInfo) j8.a(data, AdSizeInfo.CREATOR);
                String adUnitId = data.readString();
                int version = data.readInt();
                j8.b(data);
                AdResponseParcel response = ((ClientApi) this).J0(objectWrapper, adSizeInfo, adUnitId, version);
                reply.writeNoException();
                j8.e(reply, response);
                break;
            }

            case 11: {
                // Code 11 reads three wrappers: two as binders and the third through
                // ParcelReader.readWrapper.
                ObjectWrapper viewWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ObjectWrapper firstMapWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ObjectWrapper secondMapWrapper = ParcelReader.readWrapper(data, data);
                // The unwrapped objects must be a View and two HashMaps, or these casts throw
                // ClassCastException. The new zu is written back without any ClientApi call.
                zu holder = new zu((View) ContextWrapper2.unwrap(viewWrapper), (HashMap) ContextWrapper2.unwrap(firstMapWrapper), (HashMap) ContextWrapper2.unwrap(secondMapWrapper));
                reply.writeNoException();
                j8.e(reply, holder);
                break;
            }

            case 12: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                // Code 12 uses the same layout as code 3: wrapper, ad unit id, adapter, version.
                String adUnitId = data.readString();
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                nj result = ((ClientApi) this).W2(objectWrapper, adUnitId, adapter, version);
                reply.writeNoException();
                j8.e(reply, result);
                break;
            }

            case 13: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                AdSizeInfo adSizeInfo = (AdSizeInfo) j8.a(data, AdSizeInfo.CREATOR);
                String adUnitId = data.readString();
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                AdResponseParcel response = ((ClientApi) this).L5(objectWrapper, adSizeInfo, adUnitId, adapter, version);
                reply.writeNoException();
                j8.e(reply, response);
                break;
            }

            case 14: {
                // Codes 14, 15 and 17 share one layout of wrapper binder, adapter binder and
                // version. They differ only in the ClientApi method they call.
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                fk result = ((ClientApi) this).v3(objectWrapper, adapter, version);
                reply.writeNoException();
                j8.e(reply, result);
                break;
            }

            case 15: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                Jh result = ((ClientApi) this).E4(objectWrapper, adapter, version);
                reply.writeNoException();
                j8.e(reply, result);
                break;
            }

            case 16: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                // An optional listener binder follows the version. A null binder leaves
                // eventListener null.
                IBinder readStrongBinder = data.readStrongBinder();
                if (readStrongBinder != null) {
                    // queryLocalInterface returns the object itself when the binder lives in this
                    // process and matches the descriptor. Otherwise an Ie is built around the raw
                    // binder with the same descriptor.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.h5.client.IH5AdsEventListener");
                    if (queryLocalInterface instanceof Je) {
                        eventListener = (Je) queryLocalInterface;
                    } else {
                        eventListener = new Ie(readStrongBinder, "com.google.android.gms.ads.internal.h5.client.IH5AdsEventListener");
                    }
                }
                j8.b(data);
                Context context = (Context) ContextWrapper2.unwrap(objectWrapper);
                Hn component = Zm.c(context, adapter, version);
                // These two getClass() calls throw NullPointerException when the context is null
                // or no listener binder was sent, so code 16 needs both.
                context.getClass();
                eventListener.getClass();
                // The Sn takes component.c, the context and the listener, and its e field yields
                // the nx that goes back to the caller.
                Sn factory = new Sn(component.c, context, eventListener);
                nx result = (nx) factory.e.b();
                reply.writeNoException();
                j8.e(reply, result);
                break;
            }

            case 17: {
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                mg adapter = lg.o6(data.readStrongBinder());
                int version = data.readInt();
                j8.b(data);
                AdInspectorApi inspector = ((ClientApi) this).f4(objectWrapper, adapter, version);
                reply.writeNoException();
                j8.e(reply, inspector);
                break;
            }

            default:
                // Unknown codes return false without reading data or writing reply.
                return false;
        }

        return true;
    }
}
