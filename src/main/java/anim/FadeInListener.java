/*
 * Listens to a fade-in animation: shows the target view as the animation starts, and starts the
 * given fade-out on that same view once it ends.
 */
package anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view while it fades in, then starts the fade-out.
 */
public final class FadeInListener implements Animation.AnimationListener {
    public final View target;
    public final Animation fadeOut;

    public FadeInListener(View target, Animation fadeOut) {
        this.target = target;
        this.fadeOut = fadeOut;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chained here, so the fade-out follows the fade-in with no further scheduling by the
        // caller.
        target.startAnimation(fadeOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
