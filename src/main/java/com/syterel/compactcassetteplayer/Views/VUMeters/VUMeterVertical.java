/*
 * Draws a vertical VU meter through an offscreen bitmap that is cleared, drawn by a renderer and
 * copied onto the view's canvas on every draw. onMeasure, setType and dispose each clear
 * needsRebuild. The next onDraw then replaces the renderer and the bitmap with ones built for the
 * current size and style. While the flag stays true, draws reuse them.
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

public class VUMeterVertical extends VolumeAwareVUMeterView {

    public int width, height;
    public double scale;

    public VUMeterRenderer renderer;

    /**
     * False means the next onDraw rebuilds the bitmap and renderer. Only a completed rebuild sets
     * it to true.
     */
    public boolean needsRebuild = false;
    public Bitmap bitmap;

    public VUMeterVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void dispose() {
        super.dispose();

        try {
            if (renderer != null)
                renderer.dispose();
            BitmapRecycler.recycle(bitmap);

            // Reset so that no later draw touches the recycled bitmap without allocating a new one
            // first.
            needsRebuild = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setType(BoomboxStyle value) {
        // Cleared before the base class stores the new style, so the renderer built on the next
        // draw matches it.
        needsRebuild = false;
        super.setType(value);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Any exception in this step, such as createBitmap rejecting a zero size, is logged
            // and leaves the flag false, so the next draw retries.
            if (!needsRebuild) {
                if (renderer != null)
                    renderer.dispose();
                BitmapRecycler.recycle(bitmap);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Context context = getContext();
                BoomboxStyle type = getType();

                renderer = Toaster.createRenderer(context, type, ViewOrientation.Vertical);
                renderer.setLevels(width, height, scale);
                renderer.reset();

                needsRebuild = true;
            }

            Canvas bitmapCanvas = new Canvas(bitmap);
            // CLEAR wipes the previous frame, so the renderer always starts from a fully
            // transparent bitmap.
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            boolean isEnabled = getIsEnabled();
            renderer.draw(bitmapCanvas, getValueProvider(), isEnabled);

            canvas.drawBitmap(bitmap, 0, 0, null);
            // Releases the bitmap from the temporary canvas after the copy.
            bitmapCanvas.setBitmap(null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // The full measured size is kept as is, with no aspect ratio enforced.
            width = getMeasuredWidth();
            height = getMeasuredHeight();

            // Scale follows the width alone. A view 521 pixels wide gets 0.5 whatever its height.
            scale = width / 1042.0;

            setMeasuredDimension(width, height);

            // Forces a rebuild at the newly measured size on the next draw.
            needsRebuild = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
