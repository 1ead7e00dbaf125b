package app.listing;

import com.syterel.compactcassetteplayer.R;

import android.view.View;
import android.view.animation.AlphaAnimation;

import logging.ErrorLogger;
import mediahost.PlayerEvent;
import mediahost.PlayerHost;
import playerui.PlayerStateListener;
import app.cassette.seek.ServiceLocator;

/**
 * Shows the state of the library's album art scan (PlayerHost) above the list
 * 
 */
public abstract class PlayerStatusFragment extends SelectableListFragment implements
        PlayerStateListener {
    public View statusView;
    public View fadeView;
    public AlphaAnimation fadeAnimation;

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        try {
            // super.bindViews runs first, so the status views are looked up after the base views
            // are bound.
            this.statusView = view
                    .findViewById(R.id.cover_message_container);
            this.fadeView = view.findViewById(R.id.done_message_container);
            PlayerHost playback = ServiceLocator.get(PlayerHost.class);
            if (playback != null) {
                // This registration is removed again in onDestroyView.
                playback.getNotifier().register(this);
                // The status shows while the scan is Running or Prepared; this first call has no
                // fade.
                showStatus(playback.getNotifier().getState() == PlayerEvent.Running ||
                                playback.getNotifier().getState() == PlayerEvent.Prepared,
                        false);
            }
            else
                showStatus(false, false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Shows a status message
     * 
     * @param show
     *            show status
     * @param fadeOut
     *            show the fade view and fade it out after a delay
     */
    public final void showStatus(boolean show, boolean fadeOut) {
        try {
            if (this.statusView != null)
                this.statusView.setVisibility(show ? View.VISIBLE
                        : View.GONE);
            if (this.fadeView != null) {
                // The animation is created once and reused by every later fade.
                if (this.fadeAnimation == null) {
                    // fade-out listener hides the view once faded out
                    this.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                    // The fade lasts 500 ms and starts 3000 ms after it is posted, so the view is
                    // gone about 3.5 s after showStatus.
                    this.fadeAnimation.setDuration(500);
                    this.fadeAnimation
                            .setAnimationListener(new FadeEndListener(this));
                }
                this.fadeView.setVisibility(fadeOut ? View.VISIBLE
                        : View.GONE);
                if (fadeOut)
                    this.fadeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PlayerStatusFragment.this.fadeView
                                        .startAnimation(PlayerStatusFragment.this.fadeAnimation);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }, 3000);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPlayerStateChanged(PlayerEvent state) {
        try {
            if (state == PlayerEvent.Running || state == PlayerEvent.Prepared)
                showStatus(true, false);
            else if (state == PlayerEvent.Done) {
                // Done refreshes the fragment's content and then shows the fade message.
                onToggled(true);
                showStatus(false, true);
            }
            else
                showStatus(false, false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            PlayerHost playback = ServiceLocator.get(PlayerHost.class);
            // The listener is removed before super.onDestroyView so that the host stops calling a
            // detached fragment.
            if (playback != null)
                playback.getNotifier().unregister(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroyView();
    }
}
