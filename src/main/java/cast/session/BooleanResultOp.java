/*
 * Singleton remote call that sends an argument-free parcel with code 19 through the connected
 * client's service, then completes the caller's callback with Boolean.TRUE. The result is set
 * right after the send returns, so no reply data from the service is awaited.
 */
package cast.session;

import castcore.CastClient;
import castcore.CastService;
import castcore.Logger;
import common.ApiClient;
import remote.RemoteCall;
import tasks.AppSetIdCallback;

public final class BooleanResultOp implements RemoteCall {

    public static final BooleanResultOp INSTANCE = new BooleanResultOp();

    @Override
    public final void execute(Object client, Object callback) {
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        Logger logger = AdErrorInfo.LOGGER;
        com.google.android.gms.internal.cast.a_2 service = (CastService) apiClient.getService();
        service.K2(service.C(), 19);
        resultCallback.setResult(Boolean.TRUE);
    }
}
