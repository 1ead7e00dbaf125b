/*
 * Draws a one-song detail card onto a Canvas: a centred heading, then artist, title and album
 * stacked downwards, and the bracketed duration if room is left. initPaints must run before
 * drawing. It derives the centre x, the layout width and two y anchors from the card size, and
 * builds the five paints; onThemeChanged may then recolour three of them. drawContent passes one y
 * coordinate through successive TextDrawer calls. Each call returns the bottom of the text it
 * drew, and a spacing gap is added before the next line.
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

public class DetailedItemCard extends BaseCard {

    public Paint titlePaint;
    public Paint namePaint;
    public Paint valuePaint;
    public Paint labelPaint;
    public Paint hintPaint;

    /**
     * Horizontal centre for every centred line, 75% of cardWidth.
     */
    public double leftMargin;
    /**
     * Used as the layout width passed to TextDrawer for every line, 42% of cardWidth.
     */
    public double topOffset;
    /**
     * Vertical centre of the heading, 12% of cardHeight.
     */
    public double titleY;
    /**
     * Top of the artist line, 61% of cardHeight; title, album and duration follow below it.
     */
    public double valueStartY;

    /**
     * Song shown on the card; while it is null drawContent draws nothing.
     */
    public Song currentItem;

    @Override
    public final String getTitle() {
        // contextRef is unwrapped on each call; when that yields null the title is the empty
        // string instead of a resource string.
        final Context cxt = (Context) TapeCatalog.unwrapWeak(contextRef);
        return cxt != null ? cxt.getString(2131886357) : "";
    }

    @Override
    public final void drawContent(Context context, Canvas canvas) {
        if (currentItem == null) {
            return;
        }

        int xStart = (int) leftMargin;
        int xStop = (int) topOffset;

        int y = (int) titleY;

        // Long headings shrink: over 66 characters scales the text size and y by 0.9, and 51 to 66
        // characters by 0.95. Example: a 60-character heading with titleY 120 gives y = 114.
        if (getHeading().length() > 66) {
            titlePaint.setTextSize((int) (titlePaint.getTextSize() * 0.9));
            y *= 0.9;
        } else if (getHeading().length() > 50) {
            titlePaint.setTextSize((int) (titlePaint.getTextSize() * 0.95));
            y *= 0.95;
        }

        // centerVertical true makes y the heading's vertical centre, and 0.9 tightens the spacing
        // between wrapped heading lines.
        TextDrawer.drawTextFull(canvas, getHeading(), titlePaint,
                Layout.Alignment.ALIGN_CENTER, xStart, y, xStop,
                true, 0.9f);

        // The artist line starts at the fixed valueStartY rather than below the heading, so its
        // position does not depend on heading height. Each returned bottom plus 1.25 spacing
        // becomes the next line's top.
        y = TextDrawer.drawText(canvas, currentItem.artist, namePaint,
                Layout.Alignment.ALIGN_CENTER, xStart, (int) valueStartY, xStop)
                + (int) ((double) 1.25 * spacing);

        y = TextDrawer.drawText(canvas, currentItem.title, valuePaint,
                Layout.Alignment.ALIGN_CENTER, xStart, y, xStop)
                + (int) ((double) 1.25 * spacing);

        // The album is followed by a wider gap of 2 spacing units before the duration line.
        y = TextDrawer.drawText(canvas, currentItem.album, labelPaint,
                Layout.Alignment.ALIGN_CENTER, xStart, y, xStop)
                + (int) ((double) 2 * spacing);

        // The duration is drawn only while y is still above the bottom band of twice the padding;
        // for cardHeight 400 and padding 20 it needs y < 360.
        if (y < cardHeight - padding * 2) {
            String text = "[" + DurationFormatter.format(currentItem
                    .duration) + "]";
            TextDrawer.drawText(canvas, text, hintPaint,
                    Layout.Alignment.ALIGN_CENTER, xStart, y, xStop);
        }
    }

    @Override
    public void onThemeChanged(Context context) {
        super.onThemeChanged(context);
        // When the theme's boolean attribute read by TextDrawer is true, title and value turn
        // black and hint takes a resource colour. Name and label keep their initPaints colours,
        // and when the flag is false nothing changes here.
        if (TextDrawer.readBooleanAttr(context)) {
            titlePaint.setColor(ColorCompat.getColor(context, android.R.color.black));
            valuePaint.setColor(ColorCompat.getColor(context, android.R.color.black));
            hintPaint.setColor(ColorCompat.getColor(context, 2131099812));
        }
    }

    @Override
    public void initPaints(Context context) {
        super.initPaints(context);
        // Geometry comes from the card size held by the base class; for a 1000-wide card, lines
        // centre at x 750 and wrap within 420.
        leftMargin = cardWidth * 0.75;
        topOffset = (double) cardWidth * 0.42f;
        titleY = (double) cardHeight * 0.12f;
        valueStartY = (double) cardHeight * 0.61f;

        titlePaint = new Paint();
        titlePaint.setTextSize((float) (30.0 * textScale));
        titlePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorPrimary));
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titlePaint.setAntiAlias(true);
        titlePaint.setFilterBitmap(true);
        titlePaint.setDither(true);

        namePaint = new Paint();
        namePaint.setTextSize((float) (32.0 * textScale));
        namePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), 2130968658));
        namePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        namePaint.setAntiAlias(true);
        namePaint.setFilterBitmap(true);
        namePaint.setDither(true);

        valuePaint = new Paint();
        valuePaint.setTextSize((float) (30.0 * textScale));
        valuePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorPrimary));
        valuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        valuePaint.setAntiAlias(true);
        valuePaint.setFilterBitmap(true);
        valuePaint.setDither(true);

        labelPaint = new Paint();
        labelPaint.setTextSize((float) (28.0 * textScale));
        labelPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorSecondary));
        labelPaint.setAntiAlias(true);
        labelPaint.setFilterBitmap(true);
        labelPaint.setDither(true);

        hintPaint = new Paint();
        hintPaint.setTextSize((float) (24.0 * textScale));
        hintPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorSecondary));
        // Alpha 128 halves the hint's opacity; it is set after setColor because setColor also
        // replaces the alpha.
        hintPaint.setAlpha(128);
        hintPaint.setAntiAlias(true);
        hintPaint.setFilterBitmap(true);
        hintPaint.setDither(true);
    }

    @Override
    public final int getHeightLimit() {
        // Fixed limit returned to the base class, independent of card size.
        return 100;
    }

    /**
     * Passes the theme wrapper and the card width and height to BaseCard; the paints are built
     * later, in initPaints.
     */
    public DetailedItemCard(ContextThemeWrapper probe, int w, int h) {
        super(probe, w, h);
    }

}
