/*
 * Adds a mode indicator to the transport player that fades in and then fades out each time the
 * repeat mode changes. bindViews first lets the base class bind its views, then builds the two
 * fade animations once and stores the fade-in. onRepeatChanged sets the headset icon to the new
 * mode's themed icon and replays that stored fade-in.
 */
package app.player2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.R;

import app.graphics.BitmapRecycler;
import anim.FadeInListener;
import anim.FadeOutListener;
import anim.RepeatIcons;
import logging.ErrorLogger;
import app.events.HeadsetEvent;

public abstract class AnimatedPlayerFragment extends TransportFragment {

    public View repeatIndicator;
    public android.view.animation.AlphaAnimation fadeInAnimation;

    @Override
    public void bindViews() {
        super.bindViews();
        try {
            // The indicator is optional. Without it no animations are built, fadeInAnimation stays
            // null, and onRepeatChanged does not start it.
            repeatIndicator = rootView.findViewById(R.id.modeIndicator);
            if (repeatIndicator != null) {
                // The indicator is drawn above its siblings and stays hidden until the first mode
                // change fades it in.
                repeatIndicator.bringToFront();
                repeatIndicator.setVisibility(View.GONE);
                View target = repeatIndicator;
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new FadeOutListener(target));
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(350);
                // The fade-in runs for 350 ms, and its listener is given the 500 ms fade-out for
                // the same view.
                fadeIn.setAnimationListener(new FadeInListener(target, fadeOut));
                fadeInAnimation = fadeIn;
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public void onRepeatChanged(HeadsetEvent mode) {
        try {
            ImageView indicator = rootView.findViewById(R.id.headsetIcon);
            if (indicator != null) {
                // The mode is mapped to a theme attribute by RepeatIcons, and that attribute is
                // then resolved to a drawable resource through the current theme.
                indicator.setImageResource(
                    BitmapRecycler.getThemeResourceId(requireContext().getTheme(), RepeatIcons.getIconResId(mode)));
            }
            if (repeatIndicator != null)
                repeatIndicator.startAnimation(fadeInAnimation);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

}
