/*
 * Paging container whose swiping can be turned off and whose touch handling drops
 * IllegalArgumentException from the base pager. With paging disabled it neither intercepts nor
 * consumes touches, so they pass to children and parents.
 */
package com.syterel.views.Views.Containers;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ManagedViewPager extends ViewPager {
	public boolean pagingEnabled = true;

	public ManagedViewPager(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		// Needed for the override below to be consulted at draw time.
		this.setChildrenDrawingOrderEnabled(true);
	}

	public boolean getPagingEnabled() {
		return this.pagingEnabled;
	}

	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		// Draws children in plain index order regardless of any order the base pager would
		// compute.
		return i;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!this.pagingEnabled) {
			return false;
		} else {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException e) {
				// A failing base call is treated as not intercepting rather than crashing the
				// touch dispatch.
				return false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.pagingEnabled) {
			return false;
		} else {
			try {
				return super.onTouchEvent(event);
			} catch (IllegalArgumentException e) {
				return false;
			}
		}
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
