/*
 * Carries a session, a namespace and a message for two separate roles. As a remote call, it takes
 * a new request id from the session's counter and records the caller's callback under that id in
 * the session's pending results. It then sends namespace, message and id to the service with code
 * 9. As an Ss action, it forwards the same three fields to an Or target's E method.
 */
package cast.session;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Or;
import com.google.android.gms.internal.ads.Ss;
import com.google.android.gms.internal.ads.Wi;

import castcore.CastClient;
import castcore.CastService;
import common.ApiClient;
import common.Preconditions;
import remote.RemoteCall;
import tasks.AppSetIdCallback;

import java.io.Serializable;
import java.util.HashMap;

public final class MessageSender implements RemoteCall, Ss {
    public Object session;
    public Serializable namespace;
    public Object message;

    public MessageSender(final Object session, final String namespace, final String message) {
        this.session = session;
        this.namespace = namespace;
        this.message = message;
    }

    public MessageSender() {}

    /**
     * Here the target must be an Or and session a Wi, unlike execute(), which casts session to
     * AdErrorInfo. One instance can therefore serve only one of the two roles.
     */
    @Override
    public void e_6(Object target) {
        ((Or) target).E(
                (Wi) session,
                (String) namespace,
                (String) message
        );
    }

    @Override
    public void execute(Object client, Object callback) {
        String namespace = (String) this.namespace;
        String message = (String) this.message;
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        AdErrorInfo adErrorInfo = (AdErrorInfo) this.session;
        HashMap hashMap = adErrorInfo.pendingResults;
        // The id is taken before the state check, so a call rejected for state still consumes an
        // id from the counter.
        long incrementAndGet = adErrorInfo.requestIdCounter.incrementAndGet();
        Preconditions.checkArgumentWithMessage("Not connected to device", adErrorInfo.state == 2);
        try {
            // Keeps the catch below valid when the transact call declares no checked exception.
            if (false) {
                throw (RemoteException) null;
            }
            // The callback is stored under its id before the send, so it is already in the map by
            // the time the send returns.
            hashMap.put(incrementAndGet, resultCallback);
            com.google.android.gms.internal.cast.a_2 service = (CastService) apiClient.getService();
            Parcel parcel = service.C();
            parcel.writeString(namespace);
            parcel.writeString(message);
            parcel.writeLong(incrementAndGet);
            service.K2(parcel, 9);
        } catch (RemoteException e) {
            // On a binder failure the entry is removed, so the map keeps nothing for a message
            // that was not sent; the caller then gets the RemoteException. put autoboxed the long
            // to Long, so Long.valueOf here yields an equal key.
            hashMap.remove(Long.valueOf(incrementAndGet));
            resultCallback.setException(e);
        }
    }
}
