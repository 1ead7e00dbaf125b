/*
 * Ends the onCreate chain. The super calls set the theme and system UI, then this class loads
 * theme drawables and colors into the static ThemeDrawables and ThemeColors holders and inflates
 * activity_main. onDestroy disposes the current overlay and nulls the static icons before the rest
 * of teardown.
 */
package app.base;

import android.os.Bundle;

import com.syterel.compactcassetteplayer.R;

import app.theme.resources.ThemeColors;
import app.theme.resources.ThemeDrawables;
import logging.ErrorLogger;

public abstract class ThemedActivity extends SystemUiActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Loaded before setContentView, so the static values are filled when the layout is
            // inflated.
            ThemeDrawables.loadThemeDrawables(getTheme());
            ThemeColors.loadThemeColors(getTheme());
            setContentView(R.layout.activity_main);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (null != ThemeDrawables.currentOverlay) {
                ThemeDrawables.currentOverlay.dispose();
            }
            ThemeDrawables.currentOverlay = null;
            ThemeDrawables.iconPlay = null;
            ThemeDrawables.iconPause = null;
            ThemeDrawables.iconStop = null;
            ThemeDrawables.iconNext = null;
            ThemeDrawables.iconPrevious = null;
            ThemeDrawables.iconRewind = null;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroy();
    }
}
