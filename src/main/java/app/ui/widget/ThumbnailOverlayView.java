/*
 * Draws a detailed-item card with the current item's artwork in a square frame, then a background
 * overlay painted over it from the top-left corner, then a CassetteDrawable layer on top.
 * initPaints turns the card size into positions and sizes, and onThemeChanged decodes the frame
 * and overlay at those sizes. drawArtwork reloads the artwork on every call before painting
 * everything in that order.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Size;

import app.ui.card.DetailedItemCard;

import app.cassette.render.CassetteDrawable;
import app.cassette.render.LabelSprite;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import app.cache.ImageSize;

import telvavio.ArtworkLoader;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThumbnailOverlayView extends DetailedItemCard
{
    /**
     * Sprite state, used by position: centerY and scaledWidth are the artwork's x and y,
     * scaledHeight its side, rotation the frame's side, and centerX the frame border.
     */
    public LabelSprite config;
    public CassetteDrawable layer;
    public Bitmap background;
    /**
     * Overlay size, set in initPaints. These fields are separate from the constructor's width and
     * height parameters, which go into config.
     */
    public double height;
    public double width;

    @Override
    public final void drawArtwork(Context context, Canvas canvas)
    {
        LabelSprite labelSprite = config;
        int x = (int) labelSprite.centerY;
        int y = (int) labelSprite.scaledWidth;
        int size = (int) labelSprite.scaledHeight;
        // The previous artwork is recycled before each reload, so only one label bitmap is held at
        // a time.
        BitmapRecycler.recycle(labelSprite.labelBitmap);
        Bitmap loadArtwork = ArtworkLoader.loadArtwork(currentItem, new Size(size, size), ImageSize.Uncached);
        // When no artwork loads, a fallback resource is scaled to the same square so the frame
        // still has content.
        if ( loadArtwork == null)
        {
            Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), 2131231578);
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, size, size, false);
            if (decoded != scaled) {
                decoded.recycle();
            }

            loadArtwork = scaled;
        }
        labelSprite.labelBitmap = loadArtwork;
        if (loadArtwork != null) {

            Bitmap bitmap = labelSprite.cassetteBitmap;
            double border = labelSprite.centerX;

            // The frame is drawn up and to the left of the artwork by the border width: artwork at
            // (650, 114) with a 5.71 border puts the frame at (644, 108).
            canvas.drawBitmap(bitmap, (int) (((double) x) - border), (int) (((double) y) - border), BitmapDecoder.getPaint());
            canvas.drawBitmap(loadArtwork, (float) x, (float) y, BitmapDecoder.getPaint());
        }

        Bitmap bitmap2 = background;
        // The overlay exists only after onThemeChanged. It is painted after the artwork, so it
        // covers the artwork where it is opaque.
        if (bitmap2 != null) {
            float origin = (float) ((int) 0.0d);
            canvas.drawBitmap(bitmap2, origin, origin, BitmapDecoder.getPaint());
        }
        layer.draw(canvas);
    }

    @Override
    public void dispose()
    {
        config.dispose();
        layer.dispose();
        BitmapRecycler.recycle(background);
        super.dispose();
    }

    @Override
    public void onThemeChanged(Context context)
    {
        super.onThemeChanged(context);

        LabelSprite labelSprite = config;
        // The frame bitmap is a square with side rotation, e.g. 255 px on a 1000 px wide card.
        BitmapRecycler.recycle(labelSprite.cassetteBitmap);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131231584);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) labelSprite.rotation, (int) labelSprite.rotation, false);
        // The decoded source is recycled only if scaling produced a new bitmap.
        if ( bitmap2 != bitmap )
        {
            bitmap.recycle();
        }
        labelSprite.cassetteBitmap = bitmap2;
        layer.loadBitmap(context);

        Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), 2131231580);
        // The overlay is 46.25% of the card width by 84.13% of its height, e.g. 462 x 504 on a
        // 1000x600 card.
        Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap3, (int)width, (int)height, false);
        if (bitmap4 != bitmap3 ) {
            bitmap3.recycle();
        }
        background = bitmap4;
    }

    @Override
    public void initPaints(Context context)
    {
        super.initPaints(context);
        LabelSprite labelSprite = config;
        // Worked example on a 1000x600 card: artwork at (650, 114) with size 200, frame 255,
        // border 200/35 = 5.71.
        labelSprite.centerY = labelSprite.originX * 0.65d;
        labelSprite.scaledWidth = labelSprite.originY * 0.19d;
        labelSprite.scaledHeight = labelSprite.originX * 0.2d;
        labelSprite.rotation = labelSprite.originX * 0.255d;
        labelSprite.centerX = labelSprite.scaledHeight / 35.0d;
        layer.layout( 0.17d, 0.38d, 0.34676666666666667d, 0.4201746031746032d, -25.0f);
        double d = cardWidth;
        width = 0.4625d * d;
        height = cardHeight * 0.8412698412698413d;
    }

    public ThumbnailOverlayView(ContextThemeWrapper cardHost, int width, int height)
    {
        super(cardHost, width, height);
        config = new LabelSprite();
        config.originX = width;
        config.originY = height;
        layer = new CassetteDrawable(width, height);
    }
}
