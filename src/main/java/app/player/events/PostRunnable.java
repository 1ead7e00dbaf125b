/*
 * Runs one of two UI jobs chosen by kind: kind 1 initializes the mobile ads SDK for an
 * AdsActivity, and kind 3 sets a bottom sheet's peek height from a TrackDetailsFragment's content.
 * Any other kind does nothing. Each job logs and swallows exceptions raised inside its try block.
 */
package app.player.events;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.swipe.TrackDetailsFragment;

import app.ui.AdsActivity;
import app.ui.ReadyCallback;

import logging.ErrorLogger;

public final class PostRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public PostRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 1:
                // Kind 1 initializes the ads SDK for an AdsActivity; the argument is the context.
                Context context = (Context) this.argument;
                // The casts of target and argument are outside the try, so a wrong type here
                // propagates instead of being logged.
                AdsActivity adsActivity = (AdsActivity) this.target;
                try {
                    MobileAds.initialize(context, new ReadyCallback(adsActivity));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return;
                }
            case 3:
                // Kind 3 sizes a TrackDetailsFragment's bottom sheet; the argument is its content
                // view.
                View view = (View) this.argument;
                TrackDetailsFragment trackDetailsFragment = (TrackDetailsFragment) this.target;
                try {
                    ((BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getBehavior()).setPeekHeight(trackDetailsFragment.binding.contentView.getMeasuredHeight());
                    return;
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                    return;
                }
        }
    }
}
