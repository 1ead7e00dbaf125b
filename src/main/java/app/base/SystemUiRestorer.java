/*
 * Listens for system UI visibility changes on one decor view. Whenever the reported visibility has
 * the fullscreen bit clear, it sets the hide flags again from the current SettingsPrefs. With
 * navigation hiding on it uses the immersive-sticky set; otherwise it uses the layout-fullscreen
 * and layout-stable pair that SystemUiActivity uses when only isHideNotchArea is on.
 */
package app.base;

import android.view.View;

import app.settings.SettingsPrefs;
import logging.ErrorLogger;

public final class SystemUiRestorer implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Fixed at construction; every re-apply writes to this view.
     */
    public final View decorView;

    public SystemUiRestorer(View decorView) {
        this.decorView = decorView;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Re-apply the flags once the system bars come back
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            try {
                if (SettingsPrefs.isHideNavigationBar()) {
                    int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    decorView.setSystemUiVisibility(flags);
                } else {
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(flags);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
}
