// Stand-in for the Google Mobile Ads SDK's AdListener: the ad events an AdView reports; here only
// the "ad loaded" event, the one the stand-in AdView produces.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
