package base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;

import app.graphics.BitmapRecycler;
import app.ui.card.TextDrawer;

/**
 * An impression card: an image of the current song of cardWidth by cardHeight pixels. The host is
 * the themed context the card takes its strings and colours from; it is held weakly, so whoever
 * makes the card keeps it alive (CardLoader).
 */
public abstract class BaseCard {

    public final WeakReference<Context> contextRef;
    public final int cardWidth;
    public final int cardHeight;

    /**
     * The unit of the vertical gaps, a hundredth of the width (12 px on a 1200 px card).
     */
    public final double spacing;
    /**
     * Text sizes are given for a 1200 px wide card and multiplied by this.
     */
    public final double textScale;
    /**
     * The margin kept free along the card edges.
     */
    public final double padding;
    public double rowGap;

    /**
     * The caption drawn as heading in place of the title; null shows the title.
     */
    public String caption;

    public Paint backgroundPaint;

    public BaseCard(ContextThemeWrapper host, int width, int height) {
        contextRef = new WeakReference<Context>(host);
        cardWidth = width;
        cardHeight = height;
        // Double division keeps fractions: a 630 px wide card gets 6.3 px spacing and 12.6 px
        // padding.
        spacing = width / 100.0;
        // 1.0 at 1200 px, 0.525 at 630 px.
        textScale = width / 1200.0;
        padding = 2 * spacing;
    }

    /**
     * The card's own heading, used as automatic caption.
     */
    public abstract String getTitle();

    /**
     * The caption or, without one, the title, cut to getHeightLimit() characters.
     */
    public String getHeading() {
        // Only null falls back to the title; any other caption replaces it.
        return TextDrawer.ellipsize(caption != null ? caption : getTitle(), getHeightLimit());
    }

    /**
     * The longest heading, in characters, that the card has room for.
     */
    public int getHeightLimit() {
        // Counts characters, not pixels, and ignores the card size; subclasses override it for
        // other limits.
        return 50;
    }

    /**
     * Draws the texts of the card.
     */
    public abstract void drawContent(Context context, Canvas canvas);

    /**
     * Draws the pictures of the card, before the texts; a card of texts only has none.
     */
    public void drawArtwork(Context context, Canvas canvas) {
    }

    public void initPaints(Context context) {
        backgroundPaint = new Paint();
    }

    public void onThemeChanged(Context context) {
        backgroundPaint.setColor(
                BitmapRecycler.getThemeColor(context.getTheme(), android.R.attr.colorBackground));
    }

    public void dispose() {
    }

    /**
     * Sets up the paints and images for the theme of context (the card's host) and draws the card
     * into a new bitmap, which the caller then owns.
     */
    public final Bitmap render(Context context) {
        // Paints are made anew on every render, so onThemeChanged always colours fresh ones from
        // this host's theme.
        initPaints(context);
        onThemeChanged(context);

        Bitmap bitmap = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background fills the whole bitmap first; artwork and then text are drawn over it.
        canvas.drawRect(0, 0, cardWidth, cardHeight, backgroundPaint);
        drawArtwork(context, canvas);
        drawContent(context, canvas);
        // Detaches the bitmap from the canvas before the caller gets it.
        canvas.setBitmap(null);
        return bitmap;
    }
}
