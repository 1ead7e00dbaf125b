/*
 * Checked exception that carries a Status. Its message joins two Status fields with ": " and uses
 * an empty string in place of a null second field.
 */
package app.api;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    @Deprecated
    public final Status status;

    public ApiException(Status status) {
        super(status.u + ": " + (status.v != null ? status.v : ""));
        this.status = status;
    }
}
