/*
 * TextView that lays its text out horizontally and draws it turned a quarter turn. It swaps width
 * and height during measure and frame placement so the view occupies the rotated size. A bottom
 * vertical gravity selects counter-clockwise rotation; any other gravity rotates clockwise.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    final boolean rotatedClockwise;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gravity = getGravity();
        // Bottom gravity means the text is rotated counter-clockwise and aligned to the top.
        if (Gravity.isVertical(gravity) && (gravity & 112) == 80) {
            // Keeps the horizontal gravity bits (mask 7) and replaces the vertical ones with
            // Gravity.TOP (48).
            setGravity((gravity & 7) | 48);
            this.rotatedClockwise = false;
            return;
        }
        this.rotatedClockwise = true;
    }

    // Measure with swapped dimensions since the text is drawn rotated.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, (b - t) + l, (r - l) + t);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clockwise shifts right by the height and rotates 90 degrees. Counter-clockwise shifts
        // down by the width and rotates -90 degrees.
        if (this.rotatedClockwise) {
            canvas.translate(getHeight(), 0.0f);
            canvas.rotate(90.0f);
        } else {
            canvas.translate(0.0f, getWidth());
            canvas.rotate(-90.0f);
        }
        // REPLACE sets the clip to the view bounds in rotated coordinates and discards any clip
        // inherited from the parent.
        canvas.clipRect(0.0f, 0.0f, getWidth(), getHeight(), Region.Op.REPLACE);
        super.draw(canvas);
    }
}
