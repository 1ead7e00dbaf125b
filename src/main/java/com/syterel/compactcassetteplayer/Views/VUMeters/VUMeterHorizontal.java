/*
 * Draws a horizontal VU meter into an offscreen bitmap and copies that bitmap onto the view's
 * canvas on every draw. Three methods clear needsRebuild: onMeasure after fixing the size and
 * scale, setType, and dispose. While the flag is false, the next onDraw disposes the old renderer,
 * recycles the old bitmap, allocates a new bitmap and gets a renderer from Toaster sized to it.
 * Once the flag is true, draws reuse that bitmap and renderer until something clears it again.
 */
package com.syterel.compactcassetteplayer.Views.VUMeters;

import enums.ViewOrientation;

import logging.ErrorLogger;

import boombox.BoomboxStyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.graphics.BitmapRecycler;
import factories.Toaster;
import ui.vumeter.VUMeterRenderer;
import ui.vumeter.VolumeAwareVUMeterView;

public class VUMeterHorizontal extends VolumeAwareVUMeterView {

    /**
     * Pixel size from the last onMeasure; the offscreen bitmap and the renderer's levels use
     * exactly these values.
     */
    public int width, height;
    /**
     * Ratio of the current size to the 1042 by 222 reference, handed to the renderer together with
     * width and height.
     */
    public double scale;

    public VUMeterRenderer renderer;

    /**
     * False means the next onDraw must rebuild the bitmap and renderer. It becomes true only after
     * a rebuild has run to its end.
     */
    public boolean needsRebuild = false;
    public Bitmap bitmap;

    public VUMeterHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void dispose() {
        super.dispose();

        try {
            if (renderer != null)
                renderer.dispose();
            BitmapRecycler.recycle(bitmap);

            // Cleared so that a later draw builds a new bitmap instead of reusing the recycled
            // one.
            needsRebuild = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setType(BoomboxStyle value) {
        // Cleared before the base class takes the new style, so the next draw builds a renderer
        // for that style.
        needsRebuild = false;
        super.setType(value);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // If createBitmap throws, for example on a zero width or height, the flag stays false
            // and the exception is logged, so the next draw tries the rebuild again.
            if (!needsRebuild) {
                if (renderer != null)
                    renderer.dispose();
                BitmapRecycler.recycle(bitmap);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Context context = getContext();
                BoomboxStyle type = getType();
                renderer = Toaster.createRenderer(context, type, ViewOrientation.Horizontal);
                renderer.setLevels(width, height, scale);
                renderer.reset();
                needsRebuild = true;
            }

            Canvas bitmapCanvas = new Canvas(bitmap);
            // CLEAR mode wipes every pixel, so nothing from the previous frame stays on the reused
            // bitmap before the renderer draws the new levels.
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            boolean isEnabled = getIsEnabled();
            renderer.draw(bitmapCanvas, getValueProvider(), isEnabled);

            canvas.drawBitmap(bitmap, 0, 0, null);
            // Detaches the bitmap from the temporary canvas once it has been copied onto the view.
            bitmapCanvas.setBitmap(null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // Keep the 1042:222 aspect ratio, shrinking to fit the measured height
            width = getMeasuredWidth();

            // Example: 1080 by 300 measured gives scale 1080 / 1042 ≈ 1.0365 and height 230, which
            // fits. With 150 measured height, 230 is too tall, so height becomes 150, scale 150 /
            // 222 ≈ 0.6757, and width (int) 704.05 = 704.
            scale = width / 1042.0;
            height = (int) (scale * 222.0);
            int mHeight = getMeasuredHeight();
            if (height > mHeight) {
                height = mHeight;
                scale = height / 222.0;
                width = (int) (scale * 1042.0);
            }

            setMeasuredDimension(width, height);

            // Any new measurement forces the next onDraw to rebuild at the new size.
            needsRebuild = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
