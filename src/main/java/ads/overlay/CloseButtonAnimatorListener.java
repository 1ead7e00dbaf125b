/*
 * Turns a CloseButtonLayout and its close button off for the length of an animation and back on
 * when it finishes.
 */
package ads.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Keeps the close button and its layout disabled while the fade-in animation runs.
 */
public final class CloseButtonAnimatorListener extends AnimatorListenerAdapter {
    /**
     * The frame whose own enabled state and closeButton are toggled together.
     */
    public final CloseButtonLayout layout;

    public CloseButtonAnimatorListener(CloseButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.layout.setEnabled(false);
        this.layout.closeButton.setEnabled(false);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.layout.setEnabled(true);
        this.layout.closeButton.setEnabled(true);
    }

    /**
     * Cancelling also re-enables both; without this, a cancelled fade would leave the button
     * unclickable.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        this.layout.setEnabled(true);
        this.layout.closeButton.setEnabled(true);
    }
}
