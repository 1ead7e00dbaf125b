/*
 * Declares one API feature named CLIENT_TELEMETRY, exposed both alone and as a one-element feature
 * array.
 */
package app.billing2;

import common.ApiFeature;

public final class TelemetryFeatures {
    public static final ApiFeature clientTelemetry;
    public static final ApiFeature[] telemetryFeatures;

    static {
        ApiFeature feature = new ApiFeature("CLIENT_TELEMETRY");
        clientTelemetry = feature;
        telemetryFeatures = new ApiFeature[]{feature};
    }
}
