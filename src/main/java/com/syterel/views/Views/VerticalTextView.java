/*
 * Text view that draws its text bottom to top along a vertical line instead of the normal
 * horizontal layout. It measures with the width and height specs swapped, then swaps the result so
 * that the view takes the rotated size.
 */
package com.syterel.views.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import logging.ErrorLogger;

public class VerticalTextView extends AppCompatTextView {
    public final TextPaint paint;

    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        this.paint = getPaint();
    }

    @Override
    public final void onDraw(Canvas canvas){
        final TextPaint pain = this.paint;
        try {
            int bottom = this.getPaddingBottom();
            int top = this.getPaddingTop();
            int width = this.getWidth();
            int height = this.getHeight();

            pain.setColor(this.getCurrentTextColor());
            pain.setTextAlign(Paint.Align.CENTER);

            // The line sits at 9/11 of the width, for example x = 18 in a 22-pixel-wide view. It
            // runs up from lineBottom to the top padding. The text is ellipsized at its end to
            // lineBottom pixels and centered along the path.
            float lineX = (float) width * 9f / 11f;
            float lineTop = (float) top;
            float lineBottom = (float) (height - bottom - top);

            // Text runs bottom-to-top along a vertical path
            Path textPath = new Path();
            textPath.moveTo(lineX, lineBottom);
            textPath.lineTo(lineX, lineTop);
            String target = this.getText().toString();
            String displayText =
                    TextUtils.ellipsize(target, pain, lineBottom, TextUtils.TruncateAt.END).toString();

            canvas.drawTextOnPath(displayText, textPath, 0, 0, this.paint);
        }catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with an exact width spec of 40 and an AT_MOST 300 height spec, the superclass
        // measures as if 300 wide and 40 tall, say 120 by 40. The swap then reports a width of 40
        // and a height of 120.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

}
