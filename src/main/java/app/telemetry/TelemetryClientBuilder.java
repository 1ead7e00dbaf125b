/*
 * Factory the telemetry API uses to create its connection: it turns the generic options object
 * into TelemetryOptions and passes it, with the context, looper, settings and callbacks, to a new
 * TelemetryServiceClient.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import app.api.Api;
import app.api.ResultHelper;

import client.ClientSettings;
import client.TelemetryOptions;

public final class TelemetryClientBuilder extends Api.ClientBuilder
{
    @Override
    public final Api.Client buildClient(Context paramContext, Looper paramLooper, ClientSettings paramClientSettings, Object paramObject, ResultHelper.ConnectionCallbacks paramConnectionCallbacks, ResultHelper.DeprecatedResultCallback paramDeprecatedResultCallback)
    {
        // The options must be a TelemetryOptions or null. Any other type throws ClassCastException
        // here, and null fails later, when the client builds its request extras.
        TelemetryOptions paramTelemetryOptions = (TelemetryOptions) paramObject;
        return new TelemetryServiceClient(paramContext, paramLooper, paramClientSettings, paramTelemetryOptions, paramConnectionCallbacks, paramDeprecatedResultCallback);
    }
}
