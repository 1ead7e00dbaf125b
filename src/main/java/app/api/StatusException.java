/*
 * ApiException subtype that adds only its own type and passes the Status up unchanged.
 */
package app.api;

import com.google.android.gms.common.api.Status;

public final class StatusException extends ApiException {
    public StatusException(Status status) {
        super(status);
    }
}
