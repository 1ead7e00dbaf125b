package app.listing;

import android.view.View;
import android.view.animation.Animation;

import logging.ErrorLogger;

/**
 * A animation listener to allow hiding the fade view of a fragment after the
 * fade animation
 * 
 */
public final class FadeEndListener implements Animation.AnimationListener {
    public final PlayerStatusFragment fragment;

    /**
     * Creates a new fade-end-listener
     * 
     * @param fragment
     *            fragment to listen to
     */
    public FadeEndListener(PlayerStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // This hides the view when the fade ends, whichever fade started it.
            this.fragment.fadeView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
