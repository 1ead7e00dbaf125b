/*
 * Receives the outcome of an ad load; both hooks do nothing unless overridden.
 */
package app.ads2;

public abstract class AdLoadCallback {
    public void onSuccess(AdLoader ad) {}

    public void onFailure(String error) {}
}
