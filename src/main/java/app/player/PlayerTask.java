package app.player;

import app.library.ui2.ArtistListFragment;
import app.logging.ErrorLogger;
import app.settings.SettingsPrefs;
import app.tooltip.TooltipPopup;
import app.passwordtoggle.r_2;
import s0.G_2;

/**
 * Runnable that switches on kind instead of one class per task; kind selects the action and target
 * must be of the matching type, or run throws ClassCastException.
 */
public final class PlayerTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ PlayerTask(int n, Object t) {
        this.kind = n;
        this.target = t;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 resumes playback on the player, the same steps togglePlayPause uses when not
            // playing; it serves as the callback after a fade-out.
            case 0:
                G_2 player = (G_2) this.target;
                player.getClass();
                player.B();
                int n = player.o();
                n = player.y.d(n, false);
                player.y(n, n == -1 ? 2 : 1, false);
                break;
            case 1:
                r_2 delegate = (r_2) this.target;
                boolean showing = delegate.h.isPopupShowing();
                delegate.t(showing);
                delegate.m = showing;
                break;
            default:
                ArtistListFragment fragment = (ArtistListFragment) this.target;
                fragment.getClass();
                // Showing the tooltip can fail when the fragment is detached; the error is logged
                // so the posted task never crashes the looper.
                try {
                    new TooltipPopup(fragment.getHostContext(), 2131886484, 2130968740).showAt(fragment.anchorView, SettingsPrefs.isHideStatusBar());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
        }
    }
}
