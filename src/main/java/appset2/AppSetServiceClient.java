/*
 * Configures the connection to the app set service. It requires Google Play services at version
 * 212800000 or later and supports a permission check. It also names the service descriptor, start
 * action and feature keys. createServiceInterface turns the bound IBinder into an
 * AppSetServiceProxy.
 */
package appset2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.api.ResultHelper;
import appset.AppSetIdKeys;
import internal.ClientSettings;
import internal.GmsClient;
import common.Feature;

public final class AppSetServiceClient extends GmsClient {

    public AppSetServiceClient(Context ctx, Looper looper, int version, ClientSettings settings,
            ResultHelper.ConnectionCallbacks callbacks, ResultHelper.DeprecatedResultCallback fallback) {
        super(ctx, looper, version, settings, callbacks, fallback);
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public final boolean supportsPermissionCheck() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 212800000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields null instead of a proxy.
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        // A same-process object registered under the descriptor is returned as is when it is
        // already a proxy; anything else is wrapped in a new one.
        return (iface instanceof AppSetServiceProxy)
                ? (AppSetServiceProxy) iface
                : new AppSetServiceProxy(binder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return AppSetIdKeys.keys;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }
}
