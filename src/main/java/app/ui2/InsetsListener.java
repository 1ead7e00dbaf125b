package app.ui2;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.base.SystemUiActivity;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

/**
 * Pads the activity's root view by the system bar insets.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final Object targetObject;

    public InsetsListener(Object context) {
        this.targetObject = context;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        final SystemUiActivity activity = (SystemUiActivity) this.targetObject;
        try {
            // The system window insets cover the status bar, navigation bar and caption bar.
            Insets insets = windowInsetsCompat.getSystemWindowInsets();
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // The view is painted in the theme's status bar color so the padded area matches it.
            view.setBackgroundColor(BitmapRecycler.getThemeColor(activity.getTheme(), android.R.attr.statusBarColor));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The insets are returned unconsumed so child views also receive them.
        return windowInsetsCompat;
    }

}
