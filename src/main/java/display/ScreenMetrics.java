package display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column count of the tile grids for the current screen width: one column per 180 dp, at least
 * one. A portrait phone gets two columns, the same phone in landscape four.
 */
public final class ScreenMetrics {

    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        // Example: 411 dp gives 2 columns and 731 dp gives 4; below 180 dp, max keeps one column.
        return Math.max(1, (int) (widthDp / 180.0f));
    }
}
