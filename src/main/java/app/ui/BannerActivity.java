/*
 * Adds one AdMob banner to the lay_adview layout once ads are enabled, and ties it to the activity
 * lifecycle. The banner is paused in onPause, resumed in onResume, and detached and destroyed in
 * onDestroy. bannerView is the only shared state: null means there is no banner. addBanner and
 * removeBanner both check it, so repeated calls add no duplicate and destroy nothing twice.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import events.Broadcaster;
import logging.ErrorLogger;

import app.jni.NativeHelper;
import com.syterel.compactcassetteplayer.R;

public abstract class BannerActivity extends AdsActivity {
    public AdView bannerView;

    @Override
    public final void onAdsEnabled() {
        try {
            // Ad-free status is checked again here because onAdsEnabled is also reached from
            // DispatchRunnable, after the background initialisation.
            if (!Broadcaster.isAdFree())
                addBanner();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void removeBanner() {
        try {
            if (bannerView != null) {
                // If the layout is not found, the banner is not detached but is still destroyed
                // and released.
                ViewGroup layout = (LinearLayout) findViewById(R.id.lay_adview);

                if (layout != null)
                    layout.removeView(bannerView);

                // The listener is cleared and the view destroyed before the reference is dropped.
                bannerView.setAdListener(null);
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void addBanner() {
        try {
            // A non-null bannerView means a banner already exists, so nothing is added.
            if (bannerView == null) {
                bannerView = new AdView(this);
                bannerView.setAdSize(AdSize.BANNER);
                bannerView.setAdUnitId(NativeHelper.getAdMobBannerUnitId());

                ViewGroup layout = (LinearLayout) findViewById(R.id.lay_adview);

                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Index 0 puts the banner before any existing children of lay_adview, at full
                // width and wrapped height.
                layout.addView(bannerView, 0, adParams);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerView.loadAd(adRequest);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        // The banner is torn down before the superclass destroy runs.
        removeBanner();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // The banner is paused before the superclass pause. onResume uses the reverse order
            // and resumes it after the superclass resume.
            if (bannerView != null)
                bannerView.pause();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (bannerView != null)
                bannerView.resume();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
