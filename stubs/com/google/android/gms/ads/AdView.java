// Stand-in for the Google Mobile Ads SDK's AdView: a real FrameLayout that, once loadAd is called,
// shows a plain "Ad" placeholder of the ad size and reports to its AdListener that an ad loaded.
// No ad network is contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Both setters here just replace the value, while the real AdView throws when the size or unit
     * ID is set a second time.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Puts the placeholder in place and reports the load on the main thread, as the SDK does. */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        if (destroyed)
            return;
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(adSize.getHeight() * density)));
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (!destroyed && listener != null)
                listener.onAdLoaded();
        });
    }

    /** The placeholder never refreshes, so there is nothing to pause. */
    public void pause() {
    }

    /** The placeholder never refreshes, so there is nothing to resume. */
    public void resume() {
    }

    /** Drops the placeholder; a load report still pending is not delivered. */
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
