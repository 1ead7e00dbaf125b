/*
 * Sends telemetry data through a service-backed API. The static API pairs the name
 * "ClientTelemetry.API" with a TelemetryClientBuilder, and that builder creates the
 * TelemetryServiceClient that binds the service. sendTelemetryData wraps each TelemetryData in a
 * call that the base class executes and returns the resulting Task.
 */
package app.telemetry;

import android.content.Context;

import app.api.Api;
import app.api.GoogleApi;
import app.billing2.TelemetryFeatures;

import calls.ApiCall;

import client.TelemetryData;

import features.Feature;

import navigation.PageNavigator;

import tasks.Task;

public final class TelemetryClient extends GoogleApi
{
    public static final Api API;

    static {
        Api.ClientKeyHolder clientKeyHolder = new Api.ClientKeyHolder<>();
        TelemetryClientBuilder telemetryClientBuilder = new TelemetryClientBuilder();
        // Built once in the static initializer, so every TelemetryClient shares this API and its
        // builder.
        API = new Api<Object>("ClientTelemetry.API", telemetryClientBuilder, clientKeyHolder);
    }

    public final Task sendTelemetryData(TelemetryData paramTelemetryData)
    {
        ApiCall.Builder builder = ApiCall.builder();
        builder.features = new Feature[] { TelemetryFeatures.clientTelemetry };
        builder.autoResolveMissingFeatures = false;
        // The telemetry data travels inside the PageNavigator, which is set as the body of the
        // call that execute runs.
        builder.call = new PageNavigator(paramTelemetryData);
        return execute(2, builder.build());
    }

    public TelemetryClient(Context paramContext, Api paramApi, Api.ApiOptions paramApiOptions, GoogleApi.Settings paramSettings)
    {
        super(paramContext, paramApi, paramApiOptions, paramSettings);
    }
}
