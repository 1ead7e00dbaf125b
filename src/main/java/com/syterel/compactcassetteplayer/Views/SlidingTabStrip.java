/*
 * Lays out tab views as a LinearLayout and paints its own decoration over them. It draws a shadow
 * band along the top, vertical dividers between children, a shaded highlight behind the selected
 * tab, and an icon and label for each child taken from the header array at the same index.
 * onViewPagerPageChanged stores the selected index and the fractional offset toward the next tab,
 * then repaints, so the highlight slides between tabs while paging. Paints and sizes are prepared
 * lazily on the first onDraw.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syterel.compactcassetteplayer.Adapters.HeaderPagerAdapter;
import com.syterel.compactcassetteplayer.Classes.UnitHelper;
import com.syterel.compactcassetteplayer.R;

class SlidingTabStrip extends LinearLayout {
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 38;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.65f;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 32;
    private int mSelectedPosition;
    private float mSelectionOffset;
    private SlidingTabHeader[] mHeaders;
    private HeaderPagerAdapter adapter;

    public void setHeaders(SlidingTabHeader[] headers) {
        this.mHeaders = headers;
    }

    private int stripWidth;
    private int stripHeight;
    private int dividerHeightPx;
    private int separatorTop;
    private Paint mDividerPaint;
    private float mDividerHeight;
    private Paint mTextPaint;
    private int image_size;
    private int font_size;
    private int generic_margin;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default when it has no background; clearing this flag makes
        // onDraw run.
        setWillNotDraw(false);
    }

    /**
     * onDraw treats positionOffset as the fraction of the way from this tab toward the next one.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        this.mSelectedPosition = position;
        this.mSelectionOffset = positionOffset;
        invalidate();
    }

    /**
     * Runs once, from the first onDraw, so the strip width and height read here are the ones at
     * that first draw.
     */
    private void prepareDrawing() {
        final float density = getResources().getDisplayMetrics().density;
        this.mDividerHeight = DEFAULT_DIVIDER_HEIGHT;
        mDividerPaint = new Paint();
        mDividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));

        image_size = getResources().getDimensionPixelSize(R.dimen.sliding_tab_image_size);
        font_size = getResources().getDimensionPixelSize(R.dimen.sliding_tab_font_size);
        // generic_margin is a small spacing from UnitHelper, used for the shadow height, the
        // highlight padding and the gap between icon and label.
        generic_margin = UnitHelper.getDimensionPixelSize(getContext(), 4);

        mTextPaint = new Paint();
        mTextPaint.setTextSize(font_size);

        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        stripWidth = getWidth();
        stripHeight = getHeight();

        // Divider length is the clamped fraction of the strip height, centered vertically. For
        // example, height 48 gives 31 px (0.65 * 48 = 31.2, truncated), starting at y 8.
        this.dividerHeightPx = (int) (Math.min(Math.max(0f, mDividerHeight), 1f) * stripHeight);
        separatorTop = (stripHeight - dividerHeightPx) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mTextPaint also serves as the flag that drawing has been prepared.
        if (mTextPaint == null) {
            prepareDrawing();
        }
        Resources res = getResources();
        Drawable bg = res.getDrawable(R.drawable.strip_tab_shadow);
        // The shadow band is 1.5 generic margins tall; for example, 6 px for a 4 px margin.
        bg.setBounds(0, 0, stripWidth, generic_margin + generic_margin / 2);
        bg.draw(canvas);

        int childCount = getChildCount();

        if (childCount > 0) {
            // Draws one divider at the right edge of each child except the last.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mDividerPaint.setColor(res.getColor(R.color.creamGray));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                        separatorTop + dividerHeightPx, mDividerPaint);
            }

            // Draw the shaded background of the selected tab
            View tabView = getChildAt(mSelectedPosition);
            // getChildAt(mSelectedPosition) needs the selected index to lie within the child
            // range.
            int top = tabView.getTop();
            int bottom = tabView.getBottom();
            int left = tabView.getLeft();
            int right = tabView.getRight();

            if (mSelectionOffset > 0f && mSelectedPosition < (getChildCount() - 1)) {
                // Draw the selection partway between the tabs 
                View nextTabView = getChildAt(mSelectedPosition + 1);
                // The highlight edges are linear interpolations toward the next tab. For example,
                // offset 0.25 between 0..100 and 100..200 gives 25..125.
                left = (int) (mSelectionOffset * nextTabView.getLeft() +
                        (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTabView.getRight() +
                        (1.0f - mSelectionOffset) * right);
            }

            NinePatchDrawable npd = (NinePatchDrawable) res.getDrawable(R.drawable.tab_shaded);
            // The shaded nine-patch extends one generic margin left and two right of the tab
            // edges.
            npd.setBounds(left - generic_margin, top, generic_margin * 2 + right, bottom);
            npd.draw(canvas);

            if (mSelectionOffset > 0.0f || !(mSelectionOffset < 0.0f)) {
            }

            // Without headers, only the shadow, dividers and highlight are drawn.
            if (mHeaders == null) {
                // the headers are not set
                return;
            }

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Headers are indexed by child position, so the array needs at least one entry per
                // child.
                SlidingTabHeader header = mHeaders[i];

                // The icon is centered horizontally, and the icon, gap and text block is centered
                // vertically. For example, a 100 by 80 child with a 32 px icon, 14 px font and 4
                // px margin gives margin_x 34 and margin_y 15.
                int margin_x = (child.getWidth() - image_size) / 2;
                int margin_y = (child.getHeight() - (image_size + font_size + generic_margin)) / 2;

                // draw image
                int l = child.getLeft() + margin_x;
                int t = child.getTop() + margin_y;
                // The selected icon and gray text are used only when paging has settled at offset
                // exactly 0, so no tab shows them mid-swipe.
                Drawable d = res.getDrawable((i == mSelectedPosition
                        && mSelectionOffset == 0.0f)
                        ? header.getImageSelectedId() : header.getImageId());
                d.setBounds(l, t, l + image_size, t + image_size);
                d.draw(canvas);

                // draw text
                String text = header.getText();
                mTextPaint.setColor(res.getColor((i == mSelectedPosition
                                && mSelectionOffset == 0.0f) ? R.color.gray
                                : R.color.cream
                ));
                int textWidth = (int) mTextPaint.measureText(text);
                // The label is centered by its measured width, with its baseline one margin above
                // the bottom of the centered block; for example, 80 - 15 - 4 = 61 px below the
                // child's top.
                canvas.drawText(text, child.getLeft() + (child.getWidth() - textWidth) / 2
                        , child.getBottom() - margin_y - generic_margin, mTextPaint);
            }
        }
    }

}
