/*
 * Static text helpers shared by the cards. drawTextFull lays a string out with StaticLayout at a
 * given width, draws it translated to a position and returns a y below it; drawText is its plain
 * form. The class also reads one boolean theme attribute and shortens strings by character count.
 */
package app.ui.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class TextDrawer {

    public static int drawText(Canvas canvas, String source, Paint paint,
                               Layout.Alignment align, int left, int top, int width) {
        return drawTextFull(canvas, source, paint, align, left, top, width,
                false, 1f);
    }

    // Returns the y coordinate just below the drawn text.
    public static int drawTextFull(Canvas canvas, String source,
                                   Paint paint, Layout.Alignment align, int left, int top, int layoutWidth,
                                   boolean centerVertical, float lineSpacingMultiplier) {

        StaticLayout layout;
        // API 23 and above use the builder with include-padding off; older releases use the
        // constructor, whose last argument also turns include-padding off. Extra line spacing is 0
        // in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = LayoutBuilders.obtain(source, source.length(),
                    new TextPaint(paint), layoutWidth).setAlignment(align);
            builder = builder.setLineSpacing(0, lineSpacingMultiplier);
            layout = builder.setIncludePad(false).build();
        } else {
            layout = new StaticLayout(source, new TextPaint(paint), layoutWidth, align,
                    lineSpacingMultiplier, 0, false);
        }
        int height = layout.getHeight();

        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        // For centred text, left is the centre x: the layout is shifted left by half its width,
        // and up by half its height as well when centerVertical is set.
        if (align == Layout.Alignment.ALIGN_CENTER) {
            canvas.translate(left - layout.getWidth() / 2,
                    top - (centerVertical ? layout.getHeight() / 2 : 0));
        } else {
            canvas.translate(left, top);
        }
        layout.draw(canvas);
        canvas.restore();

        // Example: centred and vertically centred with top 100 and height 60, the text spans 70 to
        // 130 and 130 is returned; without centerVertical it spans 100 to 160 and 160 is returned.
        return top + height / (centerVertical ? 2 : 1);
    }

    public static boolean readBooleanAttr(Context context) {
        // Reads a single boolean attribute from the context's theme, with false when it is unset;
        // the TypedArray is recycled after the read.
        int[] attrs = {2130968756};
        final TypedArray array = context.getTheme()
                .obtainStyledAttributes(attrs);
        boolean isDark = array.getBoolean(0, false);
        array.recycle();
        return isDark;
    }

    public static String ellipsize(String s, int width) {
        // Cuts by character count: a string of at least width characters keeps width - 2 of them
        // plus an ellipsis, width - 1 in all. Example: "abcdef" with width 5 gives "abc…". Null,
        // shorter strings and widths of 2 or less are returned unchanged.
        if (s != null && s.length() >= width && width > 2) {
            return s.substring(0, width - 2) + "\u2026";
        }
        return s;
    }
}
