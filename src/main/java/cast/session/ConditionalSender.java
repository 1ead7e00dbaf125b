/*
 * Remote call that sends the stored session id to the service with code 12, but only when a
 * request object was supplied. In every case that passes the state check, it completes the
 * callback with null.
 */
package cast.session;

import android.os.Parcel;

import castcore.CastClient;
import castcore.CastService;
import common.ApiClient;
import common.Preconditions;
import remote.RemoteCall;
import tasks.AppSetIdCallback;

public final class ConditionalSender implements RemoteCall {
    public final AdErrorInfo session;
    public final CastApi.Request request;
    public final String sessionId;

    public ConditionalSender(final AdErrorInfo session, final CastApi.Request request, final String sessionId) {
        this.session = session;
        this.request = request;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute(Object client, Object callback) {
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        // Throws IllegalArgumentException with this message only when the session state equals 1;
        // any other state passes.
        Preconditions.checkArgumentWithMessage("Not active connection", session.state != 1);
        // A null request skips the send entirely, yet the caller still receives a null result
        // below.
        if (request != null) {
            com.google.android.gms.internal.cast.a_2 service = (CastService) apiClient.getService();
            Parcel parcel = service.C();
            parcel.writeString(sessionId);
            service.K2(parcel, 12);
        }
        resultCallback.setResult(null);
    }
}
