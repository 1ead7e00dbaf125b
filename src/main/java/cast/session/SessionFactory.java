/*
 * Holds three untyped slots used by two separate methods. create() checks that a requested
 * encoding is in the supported set held in first, then builds a transport Session from the
 * protocol in second and the config in third. execute() treats first as the session, second as a
 * string and third as launch parameters. It sends them to the connected service with code 13 and
 * installs the caller's callback as the session's single pending callback.
 */
package cast.session;

import android.os.Parcel;

import app.event.Encoding;
import app.event.Format;
import castcore.CastClient;
import castcore.CastService;
import common.ApiClient;
import common.Preconditions;
import remote.RemoteCall;
import tasks.AppSetIdCallback;
import transport.Protocol;
import transport.Session;
import transport.SessionConfig;

import java.util.Set;

public final class SessionFactory implements RemoteCall {

    public final Object first;
    public final Object second;
    public final Object third;

    public SessionFactory(final Object first,
                          final Object second,
                          final Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Session create(
            final String id,
            final Encoding encoding,
            final Format format
    ) {
        // first must be a Set here. contains relies on the encoding's equals, and an encoding not
        // in the set throws IllegalArgumentException listing the supported ones.
        Set encodings = (Set) this.first;
        if (!encodings.contains(encoding)) {
            throw new IllegalArgumentException(
                    String.format(
                            "%s is not supported byt this factory. Supported encodings are: %s.",
                            encoding,
                            encodings
                    )
            );
        }
        return new Session<>(
                (Protocol) this.second,
                id,
                encoding,
                format,
                (SessionConfig) this.third
        );
    }

    @Override
    public void execute(Object client, Object callback) {
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        AdErrorInfo adErrorInfo = (AdErrorInfo) this.first;
        // Requires state 2; otherwise nothing is written or sent.
        Preconditions.checkArgumentWithMessage("Not connected to device", adErrorInfo.state == 2);
        com.google.android.gms.internal.cast.a_2 service = (CastService) apiClient.getService();
        Parcel parcel = service.C();
        parcel.writeString((String) this.second);
        // The parameters are written right after the string, so the parcel carries the string
        // first and the parameters second.
        com.google.android.gms.internal.cast.y_2.c(parcel, (LaunchParams) this.third);
        service.K2(parcel, 13);
        // Same rule as the code 14 call: an existing pending callback triggers notifyError(2477)
        // before this one replaces it, all under callbackLock.
        synchronized (adErrorInfo.callbackLock) {
            if (adErrorInfo.pendingCallback != null) {
                adErrorInfo.notifyError(2477);
            }
            adErrorInfo.pendingCallback = resultCallback;
        }
    }
}
