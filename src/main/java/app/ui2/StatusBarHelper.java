/*
 * Applies the status bar and notch preferences from SettingsPrefs to an activity's window.
 */
package app.ui2;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.settings.SettingsPrefs;

public final class StatusBarHelper {

    /**
     * Sets exactly one of the fullscreen and force-not-fullscreen flags and clears the other, so
     * an earlier choice never lingers; a null activity is ignored. When requestUpdate is true the
     * decor view is asked for a new layout pass so the view tree is laid out again with the new
     * window settings.
     */
    public static void applyStatusBarStyle(Activity activity, boolean requestUpdate) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (SettingsPrefs.isHideStatusBar()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Display cutout settings are only applied from API 28: with the notch area hidden the
            // content is laid out into the cutout on the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (SettingsPrefs.isHideNotchArea()) {
                    window.getAttributes().layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                } else {
                    window.getAttributes().layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                }
            }

            View decor = activity.getWindow().getDecorView();
            if (requestUpdate && decor != null) {
                decor.requestLayout();
            }
        }
    }
}
