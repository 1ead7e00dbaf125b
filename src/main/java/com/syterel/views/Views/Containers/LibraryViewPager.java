/*
 * Paging container that ignores any saved pager state when the view hierarchy is restored.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

public class LibraryViewPager extends ManagedViewPager {
	public LibraryViewPager(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	// Saved state is discarded on restore
	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
	}
}
