/*
 * Vertical seek bar that draws into an offscreen buffer and copies it to the canvas. It draws
 * eleven tick lines, a nine-patch track, a gradient bar from the vertical middle to the thumb, the
 * thumb (or a mask when disabled) and an optional label. A touch's y position maps to progress
 * with max at the top, and values near the midpoint snap to it.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class GradientVerticalSeekBar extends BaseSwitch {

    public GradientVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateProgress(MotionEvent e) {
        // Example: max 100, height 400, y 190 gives 100 - 47 = 53. That is within 100/20 = 5 of
        // the centre 50, so progress becomes 50.
        int value = getMax() - (int)(e.getY() * getMax() / getHeight());
        float center = getMax()/2.0f;
        setProgress(Math.abs(center - value) < (getMax()/20f) ? (int) center : value);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public final void drawSwitch(Canvas canvas, int width, int height, int angle) {
        Canvas bit = new Canvas(buffer);
        bit.drawColor(0, PorterDuff.Mode.CLEAR);

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The thumb's half-width is a third of the width. Its half-height equals that for Circle
        // and is 1.2 times it otherwise. Example: width 60 gives w 20, h 20 or 24, and spacing 15.
        int w = (width) * 2 / 3 / 2;
        int h = switchType == SwitchType.Circle ? w : (int)(w * 1.2);
        int spacing = width / 4;
        int innerHeight = height - paddingTop - paddingBottom;

        int bottom = innerHeight - spacing*2;
        int middle = paddingTop+innerHeight/2;

        int incr = bottom/10;
        int currentPos = paddingTop+spacing;
        for(int t = 0; t <= 10; ++t) {
            int padding = (t % 5) == 0 ? width/16 : width/8;
            bit.drawLine(padding, (float)currentPos, (float)(width-padding), (float)currentPos, strokePaint);
            currentPos += incr;
        }

        bounds.set(spacing+1, paddingTop, width-spacing-1, height-paddingBottom);
        trackPatch.setBounds(bounds);
        trackPatch.draw(bit);

        // Progress equal to max puts the thumb on the top line, and 0 puts it on the bottom line.
        int yPos = (int)(bottom*((float)(getMax()-getProgress()) / getMax())) + paddingTop + spacing;

        // The bar spans from the middle to the thumb in either order. The orientation keeps the
        // first colour at the middle end, and it fades to transparent when the bar is disabled.
        bounds.set(width/2-width/16, Math.min(middle, yPos), width/2+width/16, Math.max(middle, yPos));
        int[] trackColors = new int[]{isEnabled() ? textColor : thumbColor, isEnabled() ? trackColor : 0};
        GradientDrawable grad = new GradientDrawable(middle < yPos ? GradientDrawable.Orientation.TOP_BOTTOM
                : GradientDrawable.Orientation.BOTTOM_TOP, trackColors);
        grad.setBounds(bounds);
        grad.draw(bit);

        bounds.set(width/2-w, yPos-h, width/2+w, yPos+h);
        bounds.offset(1, 0);
        if (isEnabled()) {
            thumbDrawable.setBounds(bounds);
            thumbDrawable.draw(bit);
        } else {
            maskDrawable.setBounds(bounds);
            maskDrawable.draw(bit);
        }

        if (label != null && !label.isEmpty())
        {
            // Centring and baseline rely on textBounds, which this method reads but does not
            // measure.
            bit.drawText(label, width/2-textBounds.width()/2, height-textBounds.height(), textPaint);
        }

        canvas.drawBitmap(buffer, 0, 0, null);
        bit.setBitmap(null);
    }
}
