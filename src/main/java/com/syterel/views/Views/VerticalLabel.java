/*
 * Draws one line of text rotated a quarter turn counter-clockwise, so it reads bottom to top.
 * Styling attributes set the text, color, size and boldness. Measuring reapplies these to the
 * paint, sizes the view from the text bounds with width and height swapped, and records the ascent
 * that drawing uses to place the baseline. A measure pass must therefore run before the first
 * draw.
 */
package com.syterel.views.Views;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class VerticalLabel extends View {

    public final TextPaint textPaint;
    public final Rect textBounds = new Rect();
    public final int textColor;
    public int textSize;
    public String text = "";
    /**
     * Paint ascent from the last measure, a negative value that shifts the rotated baseline inside
     * the view.
     */
    public int baselineOffset;
    public boolean bold = false;

    public VerticalLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(15);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setPadding(2,2,4,2);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VerticalLabel);
        this.textColor = attributes.getColor(2, 0xFFFFFFFF);
        // The size defaults to 0; the paint's initial 15 is replaced by this value on the first
        // measure.
        this.textSize = attributes.getDimensionPixelOffset(3, 0);
        this.bold = attributes.getBoolean(1, false);
        final String text = attributes.getString(0);
        if (text != null) {
            setText(text.toString());
        }
        attributes.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with padding 2,2,4,2, text bounds 60 wide and ascent -11, the canvas moves to x
        // = 2 + 11 = 13 and y = 2 + 30 = 32. Center alignment puts the middle of the text on that
        // point after rotation, so the text spans y 2 to 62.
        float paddingTop = getPaddingLeft() + textBounds.width() / 2.0f;
        int paddingLeft = getPaddingTop()-baselineOffset;

        // Text is drawn rotated so it reads bottom-to-top
        canvas.translate(paddingLeft,paddingTop);
        canvas.rotate(-90.0f);
        // Text defaults to empty, since both draw and measure use it directly.
        canvas.drawText(this.text, 0, 0, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        this.textPaint.setTypeface(this.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(this.textColor);

        // The bounds come from the current text and paint, so changing either needs a new measure.
        // The 4 added pixels enlarge the thickness used for the width.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textBounds.bottom +=4;

        int parentWidth;
        int measuredHeight;
        int parentHeight;
        int size;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidthMode = MeasureSpec.getSize(widthMeasureSpec);

        // For now this holds the width spec size; it becomes the width under EXACTLY and is
        // recomputed for the height below.
        measuredHeight = parentWidthMode;

        // Width follows the text height and height follows the text width, since the text is rotated
        if (widthMode != MeasureSpec.EXACTLY) {
            // Example: bounds of 60 by 14 with padding 2,2,4,2 and unspecified specs give a width
            // of 14 + 2 + 4 = 20 and a height of 60 + 2 + 2 = 64. AT_MOST clamps each value to its
            // spec size, and EXACTLY takes the spec size as it is.
            parentWidth = textBounds.height() + getPaddingLeft() + getPaddingRight();
            if(widthMode == MeasureSpec.AT_MOST) {
                parentWidth = Math.min(parentWidth,parentWidthMode);
            }
        } else {
            parentWidth  = measuredHeight;
        }

        parentHeight = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);

        // Stored here because onDraw reads it; it stays 0 until the first measure.
        baselineOffset = (int)textPaint.ascent();
        if (parentHeight != MeasureSpec.EXACTLY) {
            measuredHeight = textBounds.width() + getPaddingTop() + getPaddingBottom();
            if(parentHeight == MeasureSpec.AT_MOST){
                measuredHeight = Math.min(measuredHeight,size);
            }
        } else {
            measuredHeight = size;
        }

        setMeasuredDimension(parentWidth, measuredHeight);

    }

    /**
     * Requests a layout as well as a redraw because the measured size depends on the text. The
     * text must not be null, since measuring reads its length.
     */
    public void setText(String newText) {
        this.text = newText;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        // The size is stored so that the next measure reapplies it to the paint.
        this.textSize = size;
        // Setting the paint now also affects any draw that happens before the next measure.
        this.textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        // Lost on the next measure, which reapplies the styled color.
        this.textPaint.setColor(color);
        invalidate();
    }
}
