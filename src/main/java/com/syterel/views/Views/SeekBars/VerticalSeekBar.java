/*
 * Renders a vertical slider into the shared buffer bitmap and copies it to the view's canvas,
 * rotated by d when d is non-zero. drawSwitch paints the ticks, the track patch, a gradient fill
 * from the thumb to the scale's bottom with a round cap, the thumb, and then the label, each over
 * the last. A disabled view or a false mimicEnabled swaps in thumbColor, a transparent gradient
 * end and the mask drawable.
 */
package com.syterel.views.Views.SeekBars;

import app.graphics.BitmapDecoder;

import app.ui.widgets.BaseSwitch;
import app.ui.widgets.SwitchType;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class VerticalSeekBar extends BaseSwitch {

    public boolean mimicEnabled = true;

	public VerticalSeekBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}

    /**
     * Only an angle of 90 changes the canvas matrix, mirroring vertically around (x, y); any other
     * angle draws unchanged. The canvas matrix is restored after the draw.
     */
    public static void drawRotated(Drawable drawable, Canvas canvas,
            Rect bounds, int angle, int x, int y){

        drawable.setBounds(bounds);
        int saveCount = canvas.save();

        // at 90 degrees the drawable is mirrored vertically around (x, y)
        if(angle == 90){
            Matrix matrix = new Matrix();
            // setMatrix replaces the canvas matrix rather than concatenating, so an existing
            // transform is dropped until restoreToCount.
            matrix.preScale(1, -1, x, y);
            matrix.preTranslate(1f, 0f);
            canvas.setMatrix(matrix);
        }

        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public final void drawSwitch(Canvas canvas, int w, int h, int d) {
        Canvas c = new Canvas(this.buffer);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int mPaddingTop = getPaddingTop();
        int mPaddingBottom = getPaddingBottom();

        // Scale length is the padded height minus a quarter width at each end; w=80, h=600 and
        // 10px paddings give 600-20-40 = 540, so ticks step 54px.
        final int tHeight = h - mPaddingTop - mPaddingBottom - (w / 4) * 2;
        final int tHalf1 = 2 * w / 3;
        final int tHalf2 = tHalf1 / 2;
        final int tHalf4 = w / 4;
        final int tHalf5 = w / 2;
        final int tHalf6 = tHeight / 10;
        // Thumb half-height equals the half-width for a Circle switch and is 20% more otherwise.
        final int tHalf7 = switchType == SwitchType.Circle ? tHalf2 : ((int)(tHalf2 * 1.2));

        int currentColor = this.isEnabled() && this.mimicEnabled ? this.trackColor : this.thumbColor;

        int t = tHalf4 + mPaddingTop;
        // Eleven ticks cover tHeight in ten steps; ticks 0, 5 and 10 start at w/16 rather than
        // w/8, so they run longer.
        for (int i = 0; i < 11; i ++) {
            int start = (i % 5 == 0) ? w / 16 : w / 8;

            c.drawLine(start, t, w - start, t, this.strokePaint);
            t += tHalf6;
        }

        final int tTop = mPaddingTop;
        final int tBottom = h - mPaddingBottom;

        this.bounds.set(tHalf4 + 1, tTop, w - tHalf4 - 1, tBottom);
        this.trackPatch.setBounds(this.bounds);
        this.trackPatch.draw(c);

        // Inverted so the maximum is at the top: max 100 and progress 25 give 75/100 of 540 =
        // 405px below the first tick.
        int progress = getMax() - getProgress();
        int tPos = (int)(((float)progress / (float) getMax()) * tHeight);
        tPos += mPaddingTop + tHalf4;

        int offset = w / 16;
        this.bounds.set(tHalf5 - offset, tPos, tHalf5 + offset, tBottom - tHalf4 + 1);

        int lRadius = this.bounds.width() / 2;
        int[] lColor = {currentColor, this.isEnabled() && this.mimicEnabled ? textColor : Color.TRANSPARENT};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, lColor);
        gd.setBounds(this.bounds);
        gd.draw(c);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lColor[1]);
        // The cap's radius is half the fill width (w/16), and its centre sits half a radius above
        // the fill's bottom, in the gradient's end colour.
        c.drawCircle(this.bounds.centerX(), this.bounds.bottom - lRadius / 2, lRadius, paint);

        this.bounds.set(tHalf5 - tHalf2, tPos - tHalf7, tHalf5 + tHalf2, tPos + tHalf7);
        this.bounds.offset(1, 0);

        if(this.isEnabled() && this.mimicEnabled)
            drawRotated(this.thumbDrawable, c, this.bounds, d, tHalf5, tPos);
        else
            drawRotated(this.maskDrawable, c, this.bounds, d, tHalf5, tPos);

        if(this.label != null && !this.label.isEmpty())
            c.drawText(this.label, tHalf5 - this.textBounds.width() / 2,
                    h - this.textBounds.height(), this.textPaint);

        if(d == 0){
            canvas.drawBitmap(this.buffer, 0f, 0f, null);
        }
        else{
            canvas.drawBitmap(BitmapDecoder.rotateBitmap(this.buffer, d), 0f, 0f, null);
        }

        // Detaches the temporary canvas from the buffer after the copy.
        c.setBitmap(null);
    }

    /**
     * Only stores the flag; drawSwitch reads it on its next pass.
     */
    public void setMimicEnabled(boolean enabled) {
        this.mimicEnabled = enabled;
    }
}
