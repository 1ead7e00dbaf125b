/*
 * Sizes the pager to a fixed width-to-height ratio and decides, gesture by gesture, whether the
 * parent may steal touches. On touch down the parent is blocked from intercepting and the gesture
 * detector is primed. On each move the detector's scroll result, which VerticalScrollListener sets
 * to true for mostly vertical motion, reopens interception to the parent; up and cancel always
 * reopen it. The base class still makes its own intercept decision afterwards.
 */
package com.syterel.views.Views.Containers;

import logging.ErrorLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImpressionsViewPager extends ManagedViewPager {
	public final GestureDetector gestureDetector = new GestureDetector(this
			.getContext(), new ImpressionsViewPager.VerticalScrollListener());

	public ImpressionsViewPager(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	private int getPagesCount() {
		// Yields 0 when no adapter is attached.
		return this.getAdapter() != null ? this.getAdapter().getCount() : 0;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// The case values are the MotionEvent actions down, up, move and cancel.
		case 0:
			this.getParent().requestDisallowInterceptTouchEvent(true);
			this.gestureDetector.onTouchEvent(ev);
			break;
		case 1:
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case 2:
			// A mostly vertical scroll returns true, which allows the parent to intercept;
			// horizontal or not-yet-scrolling moves keep it blocked.
			this.getParent().requestDisallowInterceptTouchEvent(
					!this.gestureDetector.onTouchEvent(ev));
			break;
		case 3:
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		try {
			int width = this.getMeasuredWidth();
			// Height follows the width at a 0.5275 ratio; if that exceeds the measured height,
			// height is clamped and width shrunk to keep the ratio, e.g. width 1000 and max height
			// 400 gives 758 by 400.
			int height = (int) ((double) width * 0.5275D);
			int maxHeight = this.getMeasuredHeight();
			if (maxHeight < height) {
				height = maxHeight;
				width = (int) ((double) maxHeight / 0.5275D);
			}

			this.setMeasuredDimension(width, height);
		} catch (Exception e) {
			// If anything fails, the sizes from the base measurement are kept.
			ErrorLogger.log(e);
		}

	}

	public final class VerticalScrollListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);
		}

	}
}
