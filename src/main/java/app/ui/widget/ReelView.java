/*
 * Draws a list card with a background image at its lower left and several cassettes, all drawn by
 * one CassetteDrawable that is moved and refilled for each slot. The tapes come from the indices
 * SlotPicker chose, and the songs come from the card's visible items by slot number. initPaints
 * sets the first placement and iconSize, and onThemeChanged loads the bitmaps at that size.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;

import app.ui.card.ItemListCard;

import ads.overlay.TapeCatalog;

import app.cassette.render.CassetteDrawable;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import media.model.Song;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ReelView extends ItemListCard
{
    /**
     * A single drawable reused for every slot, so its placement must be set before each draw.
     */
    public CassetteDrawable layer;
    public Bitmap background;
    /**
     * Side of the square background in pixels, 21.67% of the card width, e.g. 130 px on a 600 px
     * wide card.
     */
    public double iconSize;

    @Override
    public final void drawArtwork(Context context, Canvas canvas)
    {
        // Placed so that the square's bottom edge meets the card's bottom: y = cardHeight -
        // iconSize.
        canvas.drawBitmap(background, 0.0f, (int) (cardHeight - iconSize), BitmapDecoder.getPaint());
        layer.draw(canvas);
        // Needs pickRandomIndices to have filled at least six entries. Slots 1 to 5 read entries 1
        // to 5, and entry 0, the playing tape, is not used here.
        ArrayList<Integer> indices = SlotPicker.selectedIndices;
        // Each layout call positions the drawable for the draw that follows it, and
        // refreshCassette loads that slot's tape and song.
        layer.layout( 0.125d, -0.025000000000000022d, 0.2175d, 0.2634920634920635d, -45.0f);
        // layer through layer5 all refer to the same object, this.layer.
        CassetteDrawable layer = this.layer;
        layer.refreshCassette(TapeCatalog.tapes.get(indices.get(1)), true, getSlot(1));
        layer.draw(canvas);
        layer.layout( 0.185d, 0.71d, 0.2175d, 0.2634920634920635d, -45.0f);
        CassetteDrawable layer2 = this.layer;
        layer2.refreshCassette(TapeCatalog.tapes.get(indices.get(2)), true, getSlot(2));
        layer2.draw(canvas);
        layer2.layout( -0.03900000000000001d, 0.289d, 0.2175d, 0.2634920634920635d, -45.0f);
        CassetteDrawable layer3 = this.layer;
        layer3.refreshCassette(TapeCatalog.tapes.get(indices.get(3)), true, getSlot(3));
        layer3.draw(canvas);
        layer3.layout( -0.069d, -0.08100000000000002d, 0.2175d, 0.2634920634920635d, -45.0f);
        CassetteDrawable layer4 = this.layer;
        layer4.refreshCassette(TapeCatalog.tapes.get(indices.get(4)), true, getSlot(4));
        layer4.draw(canvas);
        layer4.layout( -0.009000000000000008d, 0.659d, 0.2175d, 0.2634920634920635d, -45.0f);
        CassetteDrawable layer5 = this.layer;
        layer5.refreshCassette(TapeCatalog.tapes.get(indices.get(5)), true, getSlot(5));
        layer5.draw(canvas);
    }

    @Override
    public void dispose()
    {
        this.layer.dispose();
        BitmapRecycler.recycle(background);
        super.dispose();
    }

    @Override
    public void onThemeChanged(Context context)
    {
        super.onThemeChanged(context);
        this.layer.loadBitmap(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131231583);
        // iconSize comes from initPaints; if it is still 0 here, createScaledBitmap throws.
        int i = (int) iconSize;
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, i, i, false);
        // createScaledBitmap may return its input unchanged, and recycling it then would free the
        // kept background.
        if ( bitmap2 != bitmap )
        {
            bitmap.recycle();
        }
        background = bitmap2;
    }

    @Override
    public void initPaints(Context context)
    {
        super.initPaints(context);

        layer.layout( 0.155d, 0.345d, 0.2175d, 0.2634920634920635d, -45.0f );

        iconSize = (cardWidth * 0.21666666666666667d);
    }

    public final Song getSlot(int i)
    {
        // Returns null when the list has no item at slot i; with 3 visible items, slots 3 to 5 get
        // null.
        if (visibleItems.size() < i + 1)
        {
            return null;
        }
        return visibleItems.get(i);
    }

    public ReelView(ContextThemeWrapper cardHost, int width, int height)
    {
        super(cardHost, width, height);
        layer = new CassetteDrawable(width, height);
    }
}
