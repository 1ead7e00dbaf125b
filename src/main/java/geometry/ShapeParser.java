package geometry;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Parses the rectangles that cassette packs give as text: four comma-separated numbers, left,
 * top, right and bottom, optionally inside braces, e.g. "{230,155,785,0}".
 */
public final class ShapeParser {

    /**
     * Null for null or blank text, or text that is not four numbers.
     */
    public static RectF parseRect(String text) {
        float[] values = parseValues(text);
        return values != null ? new RectF(values[0], values[1], values[2], values[3]) : null;
    }

    /**
     * As parseRect, with each value rounded to whole units.
     */
    public static Rect parsePosition(String text) {
        float[] values = parseValues(text);
        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        return values != null
                ? new Rect(Math.round(values[0]), Math.round(values[1]), Math.round(values[2]), Math.round(values[3]))
                : null;
    }

    /**
     * Braces are removed wherever they appear, then the text must split into exactly four
     * comma-separated parts, each trimmed and read as a float. Otherwise the result is null, e.g.
     * "{1,2,3}" has only three parts.
     */
    public static float[] parseValues(String text) {
        if (text == null) {
            return null;
        }
        // split drops trailing empty strings, so "1,2,3,4," still gives four parts.
        String[] parts = text.replace("{", "").replace("}", "").trim().split(",");
        if (parts.length != 4) {
            return null;
        }
        float[] values = new float[4];
        try {
            for (int i = 0; i < 4; i++) {
                values[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }
}
