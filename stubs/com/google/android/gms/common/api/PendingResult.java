// Stand-in for Google Play services' PendingResult: a result that may not be ready yet; the callback
// set on it gets the result once it is.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
