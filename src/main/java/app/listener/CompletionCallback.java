/*
 * Callback with one no-argument method, run when an operation completes.
 */
package app.listener;

public interface CompletionCallback {

    void onComplete();
}
