/*
 * Wraps StaticLayout.Builder.obtain so that each layout covers source from index 0 up to end.
 */
package app.ui.card;

import android.text.StaticLayout;
import android.text.TextPaint;

public final class LayoutBuilders {

    public static StaticLayout.Builder obtain(String source, int end, TextPaint paint,
                                              int width) {
        return StaticLayout.Builder.obtain(source, 0, end, paint, width);
    }
}
