/*
 * Draws a one-song card with every line centred: a heading, then artist, title, album and the
 * bracketed duration, each placed below the previous one. drawContent passes one y value through
 * TextDrawer calls. Every line after the heading is drawn only while y stays above 85% of
 * cardHeight, so a tall heading can push later lines off the card. initPaints must run first to
 * set the centre x, layout width, heading top and the four paints; onThemeChanged may then
 * recolour two of them.
 */
package app.ui.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;

import androidx.appcompat.view.ContextThemeWrapper;

import ads.overlay.TapeCatalog;
import compat.ColorCompat;
import app.media3.DurationFormatter;
import app.graphics.BitmapRecycler;
import base.BaseCard;
import media.model.Song;

public class SingleItemCard extends BaseCard {

    public Paint titlePaint;
    public Paint namePaint;
    public Paint detailPaint;
    public Paint hintPaint;

    /**
     * Horizontal centre for every line, 70% of cardWidth.
     */
    public double leftMargin;
    /**
     * Layout width for every line, 45% of cardWidth.
     */
    public double columnGap;
    /**
     * Top of the heading, 12% of cardHeight.
     */
    public double titleY;

    public Song currentItem;

    @Override
    public final String getTitle() {
        final Context cxt = (Context) TapeCatalog.unwrapWeak(contextRef);
        return cxt != null ? cxt.getString(2131886357) : "";
    }

    @Override
    public final void drawContent(Context context, Canvas canvas) {
        // Without a song nothing is drawn, not even the heading.
        if (currentItem == null) return;

        int xStart = (int) leftMargin;
        int xStop = (int) columnGap;

        // The heading and the song title both use namePaint, while the artist line uses
        // titlePaint.
        int y = TextDrawer.drawText(canvas, getHeading(), namePaint,
                Layout.Alignment.ALIGN_CENTER, xStart, (int) titleY, xStop);
        // The gap after the heading depends on where it ended: 8 spacing units if it ends above
        // 45% of cardHeight, otherwise 4. Example: cardHeight 400 and a heading bottom of 150,
        // under the 180 mark, give 150 + 8 * spacing.
        y = (int) ((y < 0.45 * cardHeight ? 8 : 4) * spacing + y);

        // Each later line has the same 85% guard, so once y passes it, all remaining lines are
        // skipped.
        if (y < cardHeight * 0.85) {
            y = TextDrawer.drawText(canvas, currentItem.artist, titlePaint,
                    Layout.Alignment.ALIGN_CENTER, xStart, y, xStop)
                    + (int) (2 * spacing);
        }

        if (y < cardHeight * 0.85) {
            y = TextDrawer.drawText(canvas, currentItem.title, namePaint,
                    Layout.Alignment.ALIGN_CENTER, xStart, y, xStop)
                    + (int) (2 * spacing);
        }

        if (y < cardHeight * 0.85) {
            // The album is followed by a larger gap of 3.5 spacing units before the duration.
            y = TextDrawer.drawText(canvas, currentItem.album, detailPaint,
                    Layout.Alignment.ALIGN_CENTER, xStart, y, xStop)
                    + (int) (3.5 * spacing);
        }

        if (y < cardHeight * 0.85) {
            String text = "[" + DurationFormatter.format(currentItem.duration) + "]";
            TextDrawer.drawText(canvas, text, hintPaint,
                    Layout.Alignment.ALIGN_CENTER, xStart, y, xStop);
        }
    }

    @Override
    public void onThemeChanged(Context context) {
        super.onThemeChanged(context);
        // Only namePaint and hintPaint are recoloured when the theme flag is true; the artist and
        // album paints keep their initPaints colours.
        if (TextDrawer.readBooleanAttr(context)) {
            namePaint.setColor(ColorCompat.getColor(context, android.R.color.black));
            hintPaint.setColor(ColorCompat.getColor(context, 2131099812));
        }
    }

    @Override
    public void initPaints(Context context) {
        super.initPaints(context);
        // Example: a 1000-wide card centres lines at x 700 and wraps them within 450.
        leftMargin = (double) cardWidth * 0.7f;
        columnGap = (double) cardWidth * 0.45f;
        titleY = (double) cardHeight * 0.12f;

        titlePaint = new Paint();
        titlePaint.setTextSize((float) (36.0 * textScale));
        titlePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), 2130968658));
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titlePaint.setAntiAlias(true);
        titlePaint.setFilterBitmap(true);
        titlePaint.setDither(true);

        namePaint = new Paint();
        namePaint.setTextSize((float) (32.0 * textScale));
        namePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorPrimary));
        namePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        namePaint.setAntiAlias(true);
        namePaint.setFilterBitmap(true);
        namePaint.setDither(true);

        detailPaint = new Paint();
        detailPaint.setTextSize((float) (30.0 * textScale));
        detailPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorSecondary));
        detailPaint.setAntiAlias(true);
        detailPaint.setFilterBitmap(true);
        detailPaint.setDither(true);

        hintPaint = new Paint();
        hintPaint.setTextSize((float) (26.0 * textScale));
        hintPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorSecondary));
        // Alpha is set after setColor, which also replaces alpha, so the duration hint stays at
        // half opacity.
        hintPaint.setAlpha(128);
        hintPaint.setAntiAlias(true);
        hintPaint.setFilterBitmap(true);
        hintPaint.setDither(true);
    }

    /**
     * Passes the theme wrapper and the card size to BaseCard; the paints are created later, in
     * initPaints.
     */
    public SingleItemCard(ContextThemeWrapper probe, int w, int h) {
        super(probe, w, h);
    }

}
