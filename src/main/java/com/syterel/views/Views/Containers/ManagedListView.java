/*
 * List that limits its own height to a fixed number of rows while it holds more items than that.
 * Orientation is read once from the display rotation when the view is built, and the item count is
 * taken only when an adapter is set, so later data changes in the same adapter do not update it.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ManagedListView extends ListView {
	public final boolean portrait;
	public int itemCount;

	public ManagedListView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		int rotation = ((WindowManager) this.getContext()
				.getSystemService("window")).getDefaultDisplay()
				.getRotation();
		// Rotations 0 and 2 are the upright and upside-down positions, both counted as portrait.
		this.portrait = rotation == 0 || rotation == 2;
		this.itemCount = 0;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		if (this.getChildCount() > 0) {
			// Row height is taken from the first child, so rows are assumed to share one height.
			int h = this.getChildAt(0).getMeasuredHeight();
			if (this.itemCount > (this.portrait ? 5 : 4)) {
				// For example 8 items, portrait, 120 px rows gives 5 x 120 = 600 px; with 5 or
				// fewer items the base height stays.
				height = h * (this.portrait ? 5 : 4);
			}
		}

		this.setMeasuredDimension(width, height);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.itemCount = adapter != null ? adapter.getCount() : 0;
	}
}
