/*
 * Describes how to bind to the telemetry service and talk to it. It names the descriptor and start
 * action and reports the features and minimum service version it needs. It turns the bound IBinder
 * into a TelemetryServiceProxy and sends the options' api value as request extras. The options
 * come from TelemetryClientBuilder and are read only in getServiceRequestExtras.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.api.ResultHelper;
import app.billing2.TelemetryFeatures;

import client.ClientSettings;
import client.ServiceClient;
import client.TelemetryOptions;

import features.Feature;

public final class TelemetryServiceClient extends ServiceClient
{
    /**
     * Held for the life of the connection and read only when the request extras are built.
     */
    public final TelemetryOptions options;

    public TelemetryServiceClient(Context paramContext, Looper paramLooper, ClientSettings paramClientSettings, TelemetryOptions paramTelemetryOptions, ResultHelper.ConnectionCallbacks paramConnectionCallbacks, ResultHelper.DeprecatedResultCallback paramDeprecatedResultCallback)
    {
        super(paramContext, paramLooper, 270, paramClientSettings, paramConnectionCallbacks, paramDeprecatedResultCallback);
        this.options = paramTelemetryOptions;
    }

    @Override
    public final boolean usesDynamicLookup()
    {
        return true;
    }

    @Override
    public final int getMinApkVersion()
    {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder paramIBinder)
    {
        // No binder means no interface, so null is returned rather than a proxy around nothing.
        if (paramIBinder == null)
        {
            return null;
        }
        String str1 = "com.google.android.gms.common.internal.service.IClientTelemetryService";
        // queryLocalInterface returns the in-process object when the binder is local for this
        // descriptor, so an existing TelemetryServiceProxy is reused; otherwise the remote binder
        // is wrapped in a new one.
        IInterface localIInterface = paramIBinder.queryLocalInterface(str1);
        TelemetryServiceProxy btelemetry;
        if (localIInterface instanceof TelemetryServiceProxy)
        {
            btelemetry = (TelemetryServiceProxy) localIInterface;
        }
        else
        {
            // Must stay equal to getServiceDescriptor so that the local lookup and the proxy use
            // the same interface name.
            String str2 = "com.google.android.gms.common.internal.service.IClientTelemetryService";
            btelemetry = new TelemetryServiceProxy(paramIBinder, str2);
        }
        return btelemetry;
    }

    @Override
    public final Feature[] getApiFeatures()
    {
        return TelemetryFeatures.telemetryFeatures;
    }

    @Override
    public final Bundle getServiceRequestExtras()
    {
        TelemetryOptions telemetryOptions = options;
        // Throws NullPointerException here if the builder was given null options.
        telemetryOptions.getClass();
        Bundle bundle = new Bundle();
        String str = telemetryOptions.api;
        // The key is left out when api is null, so the service then gets an empty Bundle.
        if (str != null)
        {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final String getServiceDescriptor()
    {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction()
    {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
