/*
 * Listens to a fade-out animation and hides its target view once the animation has ended; start
 * and repeat are ignored.
 */
package anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once it has faded out.
 */
public final class FadeOutListener implements Animation.AnimationListener {
    public final View target;

    public FadeOutListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the view also gives up its layout space.
        target.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
