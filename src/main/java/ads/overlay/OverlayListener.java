/*
 * Callback interface receiving overlay state codes and visibility changes.
 */
package ads.overlay;

public interface OverlayListener {
    void onOverlayState(int state);

    void onOverlayVisibilityChanged(boolean visible);
}
