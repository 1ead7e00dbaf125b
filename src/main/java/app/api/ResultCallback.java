/*
 * Callback that receives a finished result of type R, which must be a Result.
 */
package app.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
