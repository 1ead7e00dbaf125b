/*
 * Drives the window's system UI visibility from SettingsPrefs. When navigation-bar hiding, or
 * isHideNotchArea on API 28 and later, is on, immersive or layout-fullscreen flags are set;
 * otherwise the flags are reset, keeping only the theme's light status bar on API 23 and later.
 * applySystemUiFlags runs from onResume and from play(), and onCreate installs a SystemUiRestorer
 * so the hide flags return after the system shows the bars. onWindowFocusChanged clears
 * FLAG_FORCE_NOT_FULLSCREEN when a hide setting is on.
 */
package app.base;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.media.api.Playable;
import app.settings.SettingsPrefs;
import app.ui2.StatusBarHelper;
import logging.ErrorLogger;

public abstract class SystemUiActivity extends SessionActivity implements Playable {

    /**
     * Read only on pre-N devices in onWindowFocusChanged: with focusCleared true, lastFocusTime
     * 5000 and now 6200, the gap of 1200 ms exceeds 1000, so the flag is cleared and focusCleared
     * goes back to false.
     */
    public long lastFocusTime = 0L;
    public boolean focusCleared = false;

    @Override
    public final void play() {
        applySystemUiFlags();
    }

    public final void applySystemUiFlags() {
        try {
            if (SettingsPrefs.isHideNavigationBar()
                    || (Build.VERSION.SDK_INT >= 28 && SettingsPrefs.isHideNotchArea())) {
                int flagsValue;
                // Checked again because the outer condition also passes when only isHideNotchArea
                // is on; then the layout-only pair lets content extend under the bars without
                // hiding navigation.
                if (SettingsPrefs.isHideNavigationBar()) {
                    flagsValue = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                } else {
                    flagsValue = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                getWindow().getDecorView().setSystemUiVisibility(flagsValue);
            } else {
                // Starting from 0 drops any immersive flags set earlier, for example after the
                // setting is turned off; windowLightStatusBar is read from the theme so that reset
                // keeps the light status bar.
                int flagsValue = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TypedArray typedArray = getTheme()
                            .obtainStyledAttributes(new int[]{android.R.attr.windowLightStatusBar});
                    boolean lightStatusBar = typedArray.getBoolean(0, false);
                    typedArray.recycle();
                    if (lightStatusBar) {
                        flagsValue = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                }
                getWindow().getDecorView().setSystemUiVisibility(flagsValue);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StatusBarHelper.applyStatusBarStyle(this, false);

            if (SettingsPrefs.isHideNavigationBar()
                    || (Build.VERSION.SDK_INT >= 28 && SettingsPrefs.isHideNotchArea())) {
                View decorView = getWindow().getDecorView();
                // Installed only when a hide setting is on at creation; the restorer rereads
                // SettingsPrefs on each change.
                decorView.setOnSystemUiVisibilityChangeListener(
                        new SystemUiRestorer(decorView));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applySystemUiFlags();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Status-bar hiding needs focus, but navigation-bar hiding triggers the clear even
            // when focus is lost.
            if ((hasFocus && SettingsPrefs.isHideStatusBar())
                    || SettingsPrefs.isHideNavigationBar()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    if (focusCleared && (System.currentTimeMillis() - lastFocusTime) > 1000) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        focusCleared = false;
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
