package app.player2;

import app.ui.card.CardLoader;
import media.model.Song;

/**
 * Holds the fragment and loader handed to the impression-share dialog.
 */
public final class ShareCallback {
    /**
     * Kept so the share dialog can call back into the menu fragment with the same loader.
     */
    public final PlayerMenuFragment fragment;
    public final CardLoader  loader;
    /**
     * The song shared: the one the player shows when the dialog opens.
     */
    public final Song        subject;

    public ShareCallback(PlayerMenuFragment fragment, CardLoader loader) {
        this.fragment = fragment;
        this.loader   = loader;
        this.subject  = fragment.getSongInfo();
    }

}
