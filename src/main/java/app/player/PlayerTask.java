/*
 * Runs one of two deferred actions chosen by kind against a target whose type must match that
 * kind: kind 0 pauses an ExoPlayer, and any other kind shows a tooltip popup anchored on an artist
 * list fragment's mode button.
 */
package app.player;

import app.library.ui2.ArtistListFragment;
import logging.ErrorLogger;
import app.settings.SettingsPrefs;
import app.tooltip.TooltipPopup;

import com.google.android.exoplayer2.ExoPlayer;
import com.syterel.compactcassetteplayer.R;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final Object target;

    public PlayerTask(int n, Object t) {
        this.kind = n;
        this.target = t;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 pauses the player; it serves as the callback after the fade-out in
            // togglePlayPause.
            case 0:
                ExoPlayer player = (ExoPlayer) this.target;
                player.setPlayWhenReady(false);
                break;
            default:
                // Any nonzero kind casts the target to the fragment, so a target of another type
                // throws ClassCastException before the try block.
                ArtistListFragment fragment = (ArtistListFragment) this.target;
                fragment.getClass();
                try {
                    // Failures while building or showing the popup, such as a fragment with no
                    // context, are logged rather than thrown.
                    new TooltipPopup(fragment.requireContext(), R.string.tooltip_album_artist_grouping, R.attr.tab_icon_artists).showAt(fragment.modeButton, SettingsPrefs.isHideStatusBar());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
        }
    }
}
