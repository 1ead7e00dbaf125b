/*
 * Unchecked error naming the ApiFeature that was required; the message is built from the feature
 * each time it is asked for.
 */
package app.api;

import core.ApiFeature;

public final class UnsupportedFeatureException extends UnsupportedOperationException {
    public final ApiFeature feature;

    public UnsupportedFeatureException(ApiFeature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // String.valueOf turns a null feature into "Missing null" instead of throwing.
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
