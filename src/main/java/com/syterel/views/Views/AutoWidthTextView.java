/*
 * Shrinks a text view's measured width to its widest laid-out line and keeps the height the
 * superclass measured; this runs after the normal measure so that the layout already exists.
 */
package com.syterel.views.Views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoWidthTextView extends AppCompatTextView {
    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = this.getLayout();
        if( layout != null){
            int height = getMeasuredHeight();
            int width = (int)Math.ceil(getMaxLineWidth(layout))
                    + getCompoundPaddingLeft() + getCompoundPaddingRight();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Scans every line and keeps the largest width, giving 0 for a layout with no lines.
     */
    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0.0f;
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; i++) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }
}
