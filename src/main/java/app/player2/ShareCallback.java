package app.player2;

import com.google.android.gms.internal.measurement.J2_2;

/**
 * Holds the fragment and loader handed to the impression-share dialog.
 */
public final class ShareCallback {
    /**
     * Kept so the share dialog can call back into the menu fragment with the same loader.
     */
    public final PlayerMenuFragment fragment;
    public final J2_2        loader;

    public ShareCallback(PlayerMenuFragment fragment, J2_2 loader) {
        this.fragment = fragment;
        this.loader   = loader;
    }

}
