/*
 * Draws one dot per page of a ViewPager's adapter and shows the current page's dot in the theme's
 * primary text colour. setViewPager registers the view as a page listener; onPageSelected then
 * updates currentPage and redraws. onMeasure sizes the view to the dot row plus padding, and
 * onDraw centres the row.
 */
package com.syterel.views.Views.DotIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot drawn in full colour.
 */
public class DotIndicator extends View implements ViewPager.OnPageChangeListener {
	/**
	 * Null until setViewPager is called; getPageCount then returns 0 and nothing is drawn.
	 */
	public ViewPager viewPager;
	public int currentPage;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * At density 2 the radius is 8 px and the gap between dots 16 px.
	 */
	public final float dotRadius;
	public final float dotSpacing;
	public int selectedColor;
	public int unselectedColor;

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		float density = context.getResources().getDisplayMetrics().density;
		dotRadius = 4 * density;
		dotSpacing = 8 * density;

		// The dots take the theme's primary text colour; the other pages get it at 40% opacity.
		TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
		// White is used when the theme gives no value.
		selectedColor = array.getColor(0, Color.WHITE);
		array.recycle();
		// Alpha 102 of 255 is the 40% opacity.
		unselectedColor = Color.argb(102, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
	}

	/**
	 * Follows the given pager; its adapter must be set first so the pages can be counted.
	 */
	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			// Detaches from the previous pager so its page changes no longer move this indicator.
			viewPager.removeOnPageChangeListener(this);
		}

		viewPager = pager;
		currentPage = pager.getCurrentItem();
		pager.addOnPageChangeListener(this);

		// The new pager may have a different page count, so the size is measured again.
		requestLayout();
		invalidate();
	}

	public int getPageCount() {
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// With 3 pages, radius 8 and spacing 16: 3*16 + 2*16 = 80 px plus padding; max keeps zero
		// pages from giving a negative gap total.
		int width = (int) Math.ceil(count * 2 * dotRadius + Math.max(0, count - 1) * dotSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * dotRadius) + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = getPageCount();
		// A single page needs no indicator.
		if (count < 2) {
			return;
		}

		float rowWidth = count * 2 * dotRadius + (count - 1) * dotSpacing;
		// Centre of the first dot, with the row centred across the whole view width.
		float x = (getWidth() - rowWidth) / 2 + dotRadius;
		float y = getHeight() / 2f;

		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? selectedColor : unselectedColor);
			canvas.drawCircle(x, y, dotRadius, paint);
			// Each step is one diameter plus one gap, 32 px in the example above.
			x += 2 * dotRadius + dotSpacing;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
