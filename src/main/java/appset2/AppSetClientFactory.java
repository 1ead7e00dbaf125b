/*
 * Builds the AppSetServiceClient for AppSetApiClient.API, passing 300 as its version along with
 * the looper, settings and callbacks.
 */
package appset2;

import android.content.Context;
import android.os.Looper;

import app.api.Api;
import app.api.ResultHelper;
import internal.ClientSettings;

public final class AppSetClientFactory extends Api.ClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> {

    @Override
    public final Api.Client buildClient(Context ctx, Looper looper, ClientSettings settings, Object options,
            ResultHelper.ConnectionCallbacks callbacks, ResultHelper.DeprecatedResultCallback fallback) {
        // The options must be NoOptions, or the cast throws ClassCastException.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) options;
        return new AppSetServiceClient(ctx, looper, 300, settings, callbacks, fallback);
    }
}
