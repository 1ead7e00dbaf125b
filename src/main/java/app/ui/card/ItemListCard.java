/*
 * Draws a card that lists up to ten songs, one per row, under a left-aligned heading. Each row
 * shows artist, a delimiter and title, with the duration right-aligned, and a final line counts
 * the songs not drawn. Two lists are kept: items is the full list, and visibleItems is the window
 * of up to ten songs around currentItem, rebuilt only by onThemeChanged. drawContent paints the
 * window but counts against the full list, so after items or currentItem change, onThemeChanged
 * must run before the next draw for the window to follow. initPaints sets the geometry and paints
 * beforehand.
 */
package app.ui.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;

import androidx.appcompat.view.ContextThemeWrapper;
import android.text.TextPaint;
import android.text.TextUtils;

import ads.overlay.TapeCatalog;
import compat.ColorCompat;
import app.media3.DurationFormatter;
import app.graphics.BitmapRecycler;
import base.BaseCard;
import media.model.Song;
import tracks.TrackList;

public class ItemListCard extends BaseCard {

    public Paint titlePaint;
    public Paint labelPaint;
    public Paint valuePaint;
    public Paint accentPaint;
    public Paint hintPaint;

    /**
     * Left x of the heading, the rows and the footer line, 47% of cardWidth.
     */
    public double leftMargin;
    /**
     * Row width used for layout and truncation, 49% of cardWidth.
     */
    public double columnGap;
    public double titleY;

    /**
     * Full song list; drawing is skipped entirely while it is null.
     */
    public TrackList items;
    public Song currentItem;

    /**
     * Window of up to ten songs built by onThemeChanged from items and currentItem.
     */
    public TrackList visibleItems;

    @Override
    public final String getTitle() {
        final Context cxt = (Context) TapeCatalog.unwrapWeak(contextRef);
        // Empty string when the weakly held context is gone.
        return cxt != null ? cxt.getString(2131886356) : "";
    }

    @Override
    public final void drawContent(Context context, Canvas canvas) {
        if (items == null) {
            return;
        }

        // This local shadows the field: rows come from the window, while itemCount is the full
        // list size, used for the remainder line.
        TrackList items = this.visibleItems;
        int itemCount = this.items.size();

        int xStart = (int) leftMargin;
        int xStop = (int) columnGap;
        // The heading bottom plus six spacing units becomes the first row's baseline.
        int y = TextDrawer.drawText(canvas, getHeading(), titlePaint,
                Layout.Alignment.ALIGN_NORMAL, xStart, (int) titleY, xStop)
                + (int) (6 * spacing);

        int itemsToShow = Math.min(10, items.size());
        int drawnCount = 0;
        // Rows stop after ten, or once the baseline reaches 85% of cardHeight, whichever comes
        // first; drawnCount records how many were painted.
        for (int i = 0; i < itemsToShow && y < cardHeight * 0.85; ++i) {
            Song item = items.get(i);
            Paint listLabelPaint = labelPaint;
            Paint listValuePaint = valuePaint;
            Paint listHintPaint = hintPaint;

            String text;
            int textX;
            int textY;
            Rect bounds = new Rect();

            // The duration is measured first because its width, metaWidth, is reserved at the
            // right end of the row.
            text = "[" + DurationFormatter.format(item.duration) + "]";
            listHintPaint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();
            final int metaWidth = textWidth;
            textX = xStart;
            // Right-aligns the duration so it ends 16 px past xStart + xStop. Example: xStart 470,
            // xStop 490 and width 60 give x 916.
            textX += xStop - textWidth + 16;
            textY = y;
            canvas.drawText(text, textX, textY, listHintPaint);

            text = item.artist;
            String delimiter = "  -  ";
            textX = xStart;
            textY = y;
            listLabelPaint.getTextBounds(text, 0, text.length(), bounds);
            // textHeight holds the artist's measured width. textWidth becomes the artist's budget:
            // half of what the duration leaves. Example: xStop 490 and metaWidth 60 give 215.
            int textHeight = bounds.width();
            textWidth = (xStop - metaWidth) / 2;
            int artistWidth;
            // An artist over budget is ellipsized to exactly the budget and gets the shorter
            // delimiter, so the title starts right after the cut. Otherwise the title starts at
            // the artist's measured width.
            if (textHeight > textWidth) {
                delimiter = "-  ";
                text = TextUtils.ellipsize(text, new TextPaint(listLabelPaint),
                        textWidth, TextUtils.TruncateAt.END).toString();
                artistWidth = textWidth;
            } else {
                artistWidth = textHeight;
            }
            canvas.drawText(text, textX, textY, listLabelPaint);
            int lineHeight = bounds.height();

            // The delimiter is prefixed to the title, so both are measured and truncated together
            // within the width left by artist and duration.
            text = delimiter + item.title;
            textX = xStart + artistWidth;
            textY = y;
            listValuePaint.getTextBounds(text, 0, text.length(), bounds);
            int titleWidth = bounds.width();
            textWidth = xStop - artistWidth - metaWidth;
            if (titleWidth > textWidth) {
                text = TextUtils.ellipsize(text, new TextPaint(listValuePaint),
                        textWidth, TextUtils.TruncateAt.END).toString();
            }
            canvas.drawText(text, textX, textY, listValuePaint);

            // Rows advance by a fixed 3.75 spacing units, regardless of the measured text height.
            y += (int) (3.75 * spacing);
            drawnCount++;
        }

        // The remainder is items.size() minus rows drawn, so songs before the window also count.
        // Example: 25 songs with 10 drawn gives 15.
        int remaining = itemCount - drawnCount;
        if (remaining > 0) {
            // The extra gap is added only while y is still above the 85% line; otherwise the
            // footer goes at the current y.
            if (y < cardHeight * 0.85) {
                y += (int) (1.4 * spacing);
            }
            // The count is inserted as a string into a format resource and drawn at leftMargin
            // with valuePaint.
            canvas.drawText(String.format(
                    context.getString(2131886352),
                    Integer.toString(remaining)), (int) leftMargin, y, valuePaint);
        }
    }

    @Override
    public void onThemeChanged(Context context) {
        super.onThemeChanged(context);
        // When the theme flag is true, title turns black, value copies the title colour, and
        // accent and hint take resource colours.
        if (TextDrawer.readBooleanAttr(context)) {
            titlePaint.setColor(ColorCompat.getColor(context, android.R.color.black));
            valuePaint.setColor(titlePaint.getColor());
            accentPaint.setColor(ColorCompat.getColor(context, 2131099757));
            hintPaint.setColor(ColorCompat.getColor(context, 2131099812));
        }

        // Collect up to N items starting at the current one; if the list ends
        // before N items are copied, the items just before the current one are
        // prepended to fill the rest.
        TrackList visibleItems = new TrackList();
        TrackList items = this.items;
        // With a list but no current song, the window stays empty, so drawContent shows only the
        // heading and the full list size as remainder.
        if (items != null && currentItem != null) {
            int itemsToShow = 10;

            final Song currentItem = this.currentItem;
            int itemCount = items.size();

            int end = Math.min(currentItem.listPosition + itemsToShow,
                    itemCount);
            // Starts at the current item's listPosition, used here as its index in items; end is
            // capped at the list size, so near the tail fewer than ten are copied.
            for (int i = currentItem.listPosition; i < end; ++i) {
                visibleItems.add(items.get(i));
            }
            // Lower bound for backfilling. Example: ten items, listPosition 7 gives indices 7 to 9
            // (three), so rest = max(7 - 7, 0) = 0 and indices 6 down to 0 are prepended.
            int rest = Math.max(currentItem.listPosition - (itemsToShow
                    - visibleItems.size()), 0);
            for (int i = currentItem.listPosition - 1; i >= rest; --i) {
                visibleItems.add(0, items.get(i));
            }
        }

        // Assigned even when empty, replacing any previous window.
        this.visibleItems = visibleItems;
    }

    @Override
    public void initPaints(Context context) {
        super.initPaints(context);
        // For a 1000-wide card, rows start at x 470 and span 490.
        leftMargin = cardWidth * 0.47;
        columnGap = (double) cardWidth * 0.49f;
        titleY = (double) cardHeight * 0.1f;

        titlePaint = new Paint();
        titlePaint.setTextSize((float) (30.0 * textScale));
        titlePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorPrimary));
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titlePaint.setAntiAlias(true);
        titlePaint.setFilterBitmap(true);
        titlePaint.setDither(true);

        labelPaint = new Paint();
        labelPaint.setTextSize((float) (28.0 * textScale));
        labelPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), 2130968658));
        labelPaint.setAntiAlias(true);
        labelPaint.setFilterBitmap(true);
        labelPaint.setDither(true);

        valuePaint = new Paint();
        valuePaint.setTextSize((float) (28.0 * textScale));
        valuePaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorPrimary));
        valuePaint.setAntiAlias(true);
        valuePaint.setFilterBitmap(true);
        valuePaint.setDither(true);

        accentPaint = new Paint();
        accentPaint.setTextSize((float) (28.0 * textScale));
        accentPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorSecondary));
        accentPaint.setAntiAlias(true);
        accentPaint.setFilterBitmap(true);
        accentPaint.setDither(true);

        hintPaint = new Paint();
        hintPaint.setTextSize((float) (26.0 * textScale));
        hintPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.textColorSecondary));
        // Alpha is set after setColor, which would otherwise replace it, leaving the duration hint
        // at half opacity.
        hintPaint.setAlpha(128);
        hintPaint.setAntiAlias(true);
        hintPaint.setFilterBitmap(true);
        hintPaint.setDither(true);
    }

    public ItemListCard(ContextThemeWrapper probe, int w, int h) {
        super(probe, w, h);
    }

}
