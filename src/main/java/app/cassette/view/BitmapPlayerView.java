/*
 * Keeps the bitmaps, nine-patch and paints for drawing the cassette, together with the chosen
 * drawing type, and frees them in dispose. Changing the drawing type clears the layoutReady flag
 * inherited from ScaledPlayerView, so the geometry is rebuilt on the next layout pass. dispose
 * also unregisters the view from the settings notifier and cancels the reel tick that
 * ReelPlayerView posts on its handler.
 */
package app.cassette.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import logging.ErrorLogger;
import app.graphics.BitmapRecycler;
import settings.AppSettings;

public class BitmapPlayerView extends ScaledPlayerView {

    public DrawingType drawingType;

    // Bitmaps
    public Bitmap cassetteBitmap;
    public Bitmap backBitmap;

    public Bitmap leftHubBitmap;
    public Bitmap rightHubBitmap;
    public Bitmap tapeBitmap;
    public NinePatchDrawable ninePatch;

    public Bitmap shadowBitmap; public Bitmap reelLeftShadow, reelRightShadow, bodyBitmap;
    public Bitmap labelBitmap, glossBitmap, frontBitmap, windowBitmap;
    public Bitmap reelLeftBitmap, reelRightBitmap, transportBitmap;

    // Paints
    public final Paint textPaint = new Paint();
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG), maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_IN keeps destination pixels only where the source drawn with this mode has alpha,
     * scaling the destination alpha by the source alpha.
     */
    public final PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public DrawingType getDrawingType() { return drawingType; }
    public void setDrawingType(DrawingType drawingType) {
        this.drawingType = drawingType;
        layoutReady = false;
    }

    /**
     * Two separate try blocks: an error while unregistering or cancelling the pending tick still
     * lets every bitmap field below be recycled.
     */
    public void dispose() {
        try {
            AppSettings.configNotifier.remove(this);
            if (handler != null)
                handler.removeCallbacks(tickRunnable);
        } catch (Exception e) { ErrorLogger.log(e); }
        try {
            BitmapRecycler.recycle(cassetteBitmap);
            BitmapRecycler.recycle(labelBitmap);
            BitmapRecycler.recycle(shadowBitmap);
            BitmapRecycler.recycle(windowBitmap);
            BitmapRecycler.recycle(reelLeftBitmap);
            BitmapRecycler.recycle(reelRightBitmap);
            BitmapRecycler.recycle(tapeBitmap);
            BitmapRecycler.recycle(bodyBitmap);
            BitmapRecycler.recycle(transportBitmap);
            BitmapRecycler.recycle(leftHubBitmap);
            BitmapRecycler.recycle(rightHubBitmap);
            BitmapRecycler.recycle(reelLeftShadow);
            BitmapRecycler.recycle(reelRightShadow);
            BitmapRecycler.recycle(glossBitmap);
            BitmapRecycler.recycle(backBitmap);
            BitmapRecycler.recycle(frontBitmap);
            ninePatch = null;
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    public BitmapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing type used until setDrawingType is called.
        drawingType = DrawingType.CassetteAndTransport;
    }
}
