/*
 * Creates a PrecomputedText.Params.Builder for a paint; PrecomputedText needs API 28.
 */
package app.text;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class PrecomputedTextCompat {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
