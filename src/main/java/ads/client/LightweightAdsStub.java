/*
 * Answers every ad load request the same way: it logs a message about missing or outdated Google
 * Play services and posts a DispatchRunnable to the shared handler. c and e return null, and f
 * returns false.
 */
package ads.client;

import tasks.DispatchRunnable;

public final class LightweightAdsStub extends AdLoaderBinder {
    public final NoOpClientApi owner;

    public LightweightAdsStub(NoOpClientApi owner) {
        this.owner = owner;
    }

    @Override
    public final void m4(AdRequest request, int errorCode) {
        util.AdLog.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Report the failure asynchronously on the handler's thread
        util.AdHandler.handler.post(new DispatchRunnable(6, this));
    }

    @Override
    public final void q2(AdRequest request) {
        // q2 always goes through m4 with code 1, so it behaves exactly like a direct m4 call.
        m4(request, 1);
    }

    @Override
    public final String c() {
        return null;
    }

    @Override
    public final String e() {
        return null;
    }

    @Override
    public final boolean f() {
        return false;
    }
}
