/*
 * Creates the session API's client from the options object the API framework passes in. It
 * requires the options to be present, unpacks the target device, session id and extras from them,
 * and hands these to a new CastClient. The context, looper, client settings and both connection
 * callbacks are passed along unchanged.
 */
package cast.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.api.Api;
import app.api.ApiConnection;
import castcore.CastClient;
import com.google.android.gms.cast.CastDevice;
import common.ClientSettings;
import common.Preconditions;
import remote.ConnectionHandler;

public final class CastClientFactory extends Api.ClientBuilder {

    @Override
    public final Api.Client _createClient(
            final Context context,
            final Looper looper,
            final ClientSettings cl,
            final Object obj,
            final ApiConnection.ConnectionCallbacks cb,
            final ApiConnection.DeprecatedResultCallback ec
    ) {
        final CastApi.Options apiOptions = (CastApi.Options) obj;
        // Fails fast with this message when no options were supplied; without it, the field reads
        // below would throw a bare NullPointerException.
        Preconditions.checkNotNullWithMessage(apiOptions, "Setting the API options is required.");
        Object lock = CastClient.LOCK;
        Bundle extras = apiOptions.extras;
        // Both framework callback objects are narrowed to ConnectionHandler, so callers must pass
        // that type or these casts throw ClassCastException.
        ConnectionHandler callbacks = (ConnectionHandler) cb;
        ConnectionHandler failureHandler = (ConnectionHandler) ec;
        CastDevice device = apiOptions.device;
        String sessionId = apiOptions.sessionId;
        // The fifth argument is always a fixed 0 rather than a value taken from the options.
        return new CastClient(
                context,
                looper,
                cl,
                device,
                0,
                extras,
                sessionId,
                callbacks,
                failureHandler
        );
    }
}
