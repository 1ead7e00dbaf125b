/*
 * List view that caps its measured height at a fixed number of rows when the adapter has more
 * items than that, using the first child's height as the row height.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ManagedListView extends ListView {

    private boolean mVertical;
    private int mRotation;
    private int mAdapterCount;

    public ManagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mRotation = display.getRotation();
        // Orientation is read once here, so a rotation after construction does not change the row
        // limit.
        mVertical = (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180);
        mAdapterCount = 0;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The item count is taken when the adapter is set, and a null adapter counts as 0.
        mAdapterCount = adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            // cap the height at 5 rows in portrait, 3 in landscape
            if (mAdapterCount > (mVertical ? 5 : 3))
                height = childHeight * (mVertical ? 5 : 3);
        }
        setMeasuredDimension(width, height);
    }
}
