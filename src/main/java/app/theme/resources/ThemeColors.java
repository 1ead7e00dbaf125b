/*
 * Reads a fixed list of ten theme attributes with a single obtainStyledAttributes call and keeps
 * four of them in static fields. The other six are read and discarded.
 */
package app.theme.resources;

import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Theme color slots resolved from the active theme: highlight, primary, secondary
 * and accent.
 */
public final class ThemeColors {
    
    /**
     * Each field is 0 until loadThemeColors runs, and 0 for any attribute the theme leaves unset.
     * The fields keep their last values until the next call.
     */
    public static int
    
    colorHighlight,
    colorPrimary,
    colorSecondary,
    colorAccent;

    public static void loadThemeColors(Resources.Theme theme){
        int[] attrs = {
            2130968658,
            2130968656,
            android.R.attr.textColorPrimary,
            android.R.attr.textColorSecondary,
            2130968795,
            2130968796,
            2130968659,
            2130968797,
            2130968782,
            2130968783
        };

        TypedArray a = theme.obtainStyledAttributes(attrs);

        // Indexes follow the attrs order, so reordering attrs changes which colour lands in each
        // field.
        colorHighlight = a.getColor(0, 0);
        a.getColor(1, 0);
        colorPrimary = a.getColor(2, 0);
        colorSecondary = a.getColor(3, 0);
        a.getColor(4, 0);
        a.getColor(5, 0);
        colorAccent = a.getColor(6, 0);
        a.getColor(7, 0);
        a.getColor(8, 0);
        a.getColor(9, 0);
        a.recycle();
    }
}
