/*
 * Placeholder ad manager whose only active behaviour is onAdLoadFailed, which logs a notice and
 * posts an AdDelayedTask to AdHandler's handler, giving it the value 2 and this instance. Nearly
 * every other override is empty or returns a neutral value: false, null, or an empty Bundle.
 * setListener stores its listener in a public field, yet getListener returns null, so anything
 * that needs the stored listener must read the field itself.
 */
package ads.client;

import android.os.Bundle;

import com.google.android.gms.internal.ads.Jb;
import com.google.android.gms.internal.ads.a9;
import com.google.android.gms.internal.ads.bj;

import common.AdHandler;
import common.AdLog;
import tasks.AdDelayedTask;
import wrapper.ObjectWrapper;

public final class LiteMobileAdsStub extends LiteAdManagerBase {
    /**
     * Written only by setListener and left public; getListener does not return it.
     */
    public AdListener listener;

    @Override
    public final void destroy() {
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void setRequestInfo(AdRequestInfo requestInfo) {
    }

    @Override
    public final void setAdEventCallback(AdEventCallback callback) {
    }

    @Override
    public final boolean onAdLoadFailed(AdRequest request) {
        // The logged text gives a missing or out-of-date services dependency as the reason the
        // request cannot be served.
        AdLog.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // The task is posted rather than run here, and it is given this instance, whose listener
        // field holds whatever setListener last stored.
        AdHandler.handler.post(new AdDelayedTask(2, this));
        // Returns false for every request.
        return false;
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void show() {
    }

    @Override
    public final boolean isPlaying() {
        return false;
    }

    @Override
    public final boolean isLoaded() {
        // Together with isPlaying and isReady, this means callers never see this manager as
        // holding an ad.
        return false;
    }

    @Override
    public final void setPaused(boolean paused) {
    }

    @Override
    public final void start() {
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void setAdOptions(a9 adOptions) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void setMetadata(AdMetadata metadata) {
    }

    @Override
    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setAdapterListener(AdEvent event) {
    }

    @Override
    public final void setCallbacks(Jb jb) {
    }

    @Override
    public final void setVideoOptions(bj videoOptions) {
    }

    @Override
    public final boolean isReady() {
        // Matches isLoaded, so no caller will try to show an ad from this manager.
        return false;
    }

    @Override
    public final AdSizeInfo getAdSize() {
        return null;
    }

    @Override
    public final void setMuted(boolean muted) {
    }

    @Override
    public final ObjectWrapper getWebView() {
        return null;
    }

    /**
     * Does nothing with the request; only onAdLoadFailed has a visible effect.
     */
    @Override
    public final void loadAd(AdRequest request, AdRequestOptions requestOptions) {
    }

    @Override
    public final void setCorrelationIdProxy(CorrelationIdProxy proxy) {
    }

    @Override
    public final AdListener getListener() {
        // Returns null even after setListener; the stored listener is reachable only through the
        // public field.
        return null;
    }

    @Override
    public final AdMetadataListener getMetadataListener() {
        return null;
    }

    @Override
    public final void setAdConfig(AdConfig adConfig) {
    }

    @Override
    public final void setAdMetadataListener(AdMetadataListener metadataListener) {
    }

    @Override
    public final AdParams getParams() {
        return null;
    }

    @Override
    public final void recordImpression() {
    }

    @Override
    public final AdResponse getResponse() {
        return null;
    }

    @Override
    public final void setContext(ObjectWrapper wrapper) {
    }

    @Override
    public final Bundle getExtras() {
        // A fresh empty Bundle rather than null, so callers can read extras without a null check.
        return new Bundle();
    }

    @Override
    public final String getAdUnitId() {
        return null;
    }

    @Override
    public final String getAdapterName() {
        return null;
    }

    @Override
    public final String getAdUnit() {
        return null;
    }

    @Override
    public final void setSizeInfo(AdSizeInfo sizeInfo) {
    }

}
