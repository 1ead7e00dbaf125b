/*
 * Singleton remote call that asks the connected service to stop the session and then completes the
 * caller's callback with null. If stopSession throws, the callback is not completed here.
 */
package cast.session;

import castcore.CastClient;
import castcore.CastService;
import castcore.Logger;
import common.ApiClient;
import remote.RemoteCall;
import tasks.AppSetIdCallback;

public final class VoidResultOp implements RemoteCall {

    public static final VoidResultOp INSTANCE = new VoidResultOp();

    @Override
    public final void execute(Object client, Object callback) {
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        Logger logger = AdErrorInfo.LOGGER;
        ((CastService) apiClient.getService()).stopSession();
        resultCallback.setResult(null);
    }
}
