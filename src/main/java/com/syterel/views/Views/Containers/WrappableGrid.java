/*
 * Grid whose wrap-content height grows to show every row. Any other height setting keeps the
 * normal measurement.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappableGrid extends GridView {
	public WrappableGrid(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// with wrap_content height, measure all rows instead of scrolling
		int ms = this.getLayoutParams().height == -2 ? MeasureSpec
				.makeMeasureSpec(536870911, MeasureSpec.AT_MOST)
				: heightMeasureSpec;
		// Other heights, such as fixed or match-parent, use the parent's constraint unchanged.
		super.onMeasure(widthMeasureSpec, ms);
	}
}
