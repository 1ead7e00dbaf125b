/*
 * Remote call that sends a session id to the connected service with code 5 and stores the caller's
 * callback as the session's single pending launch callback. If another launch callback is already
 * waiting, the earlier one stays in place. The new caller instead gets an exception built from
 * status 2001.
 */
package cast.session;

import android.os.Parcel;

import app.api.ApiException;
import app.api.StatusException;
import castcore.CastClient;
import castcore.CastService;
import com.google.android.gms.common.api.Status;
import common.ApiClient;
import common.Preconditions;
import parcel.uri.Holder;
import remote.RemoteCall;
import tasks.AppSetIdCallback;

public final class LaunchCallbackTask implements RemoteCall {
    public final Object session;
    public Object sessionId;

    public LaunchCallbackTask(final AdErrorInfo session, final String sessionId) {
        this.session = session;
        this.sessionId = sessionId;
    }

    /**
     * Stores the holder's owner, or null for a null holder, and leaves sessionId null. execute()
     * requires session to be a non-null AdErrorInfo.
     */
    public LaunchCallbackTask(final Holder session) {
        this.session = session == null ? null : session.owner;
    }

    @Override
    public void execute(Object client, Object callback) {
        AdErrorInfo adErrorInfo = (AdErrorInfo) this.session;
        String str = (String) this.sessionId;
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        Preconditions.checkArgumentWithMessage("Not connected to device", adErrorInfo.state == 2);
        com.google.android.gms.internal.cast.a_2 service = (CastService) apiClient.getService();
        Parcel parcel = service.C();
        parcel.writeString(str);
        service.K2(parcel, 5);
        // The check and the store both happen under launchLock, so two concurrent calls cannot
        // both find the slot empty. The send above has already happened by then in either case.
        synchronized (adErrorInfo.launchLock) {
            if (adErrorInfo.pendingLaunchCallback == null) {
                adErrorInfo.pendingLaunchCallback = resultCallback;
                return;
            }
            Status status = new Status(2001, null, null, null);
            // StatusException is chosen when the status's w field is non-null; otherwise the
            // caller gets ApiException.
            resultCallback.setException(status.w != null ? new StatusException(status) : new ApiException(status));
        }
    }
}
