/*
 * Hooks for overlay show, hide, ad close, integer state changes, resume and pause.
 */
package ads.overlay;

public interface OverlayCallbacks {
    void onOverlayShown();
    void onOverlayHidden();
    void onAdClosed();
    void onStateChanged(int state);
    void onResume();
    void onPause();
}
