/*
 * The constructor configures a VerticalTabStrip through its setters from styled attributes and
 * makes it the scroll view's only child. setViewPager rebuilds one clickable view per page, hands
 * the adapter's items to the strip as headers, and installs a PageChangeForwarder. The forwarder
 * updates the strip's selection, redraws it, scrolls it on the y axis, and relays each callback to
 * the listener from setOnPageChangeListener. TabClickListener maps a clicked tab view to its index
 * and selects that page. dispose releases the strip's foreground resources and children, so
 * scrollToTab and onPageScrolled return early until setViewPager runs again.
 */
package com.syterel.views.Views.SlidingTabStrip;

import app.media.api.Disposable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import compat.ColorCompat;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import androidx.viewpager.widget.ViewPager;

import ui.list.PagerAdapterBase;


import app.tabs.PagerIndicator;
import app.tabs.VerticalTabStrip;

import com.syterel.views.R;

/**
 * Vertical tab indicator for a ViewPager; it mirrors the horizontal layout but scrolls on the y
 * axis.
 */
public class VerticalSlidingTabLayout extends ScrollView implements Disposable, PagerIndicator {
    
    public final int tabOffset;

    public final VerticalTabStrip tabStrip;

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Cast from the pager's adapter in setViewPager and read only there.
     */
    public PagerAdapterBase adapter;
    
    public VerticalSlidingTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full height when its tabs are shorter than the view.
        this.setFillViewport(true);
        // A 56dp offset, left above the selected tab for every tab except the first at rest.
        this.tabOffset = (int) (getResources().getDisplayMetrics().density * 56.0f);

        this.tabStrip = new VerticalTabStrip(context, null);
        this.tabStrip.tabForegroundResId = -1;
        this.tabStrip.colorOn = Color.BLACK;
        this.tabStrip.colorOff = Color.BLACK;
        this.tabStrip.splitterColor = Color.BLACK;
        this.tabStrip.setOrientation(LinearLayout.VERTICAL);
        this.tabStrip.setWillNotDraw(false);

        // Attribute indices follow the order of R.styleable.SlidingTabLayout; the default gravity
        // here is right and bottom.
        TypedArray a = this.getContext().obtainStyledAttributes(attributeSet,
                R.styleable.SlidingTabLayout, 0, 0);
        
        int bgResId = -1;
        
        try {
            this.tabStrip.setGravity(a.getInt(3, Gravity.RIGHT | Gravity.BOTTOM));
            bgResId = a.getResourceId(4, -1);
            this.tabStrip.setColorOn(a.getColor(1, Color.BLACK));
            this.tabStrip.setColorOff(a.getColor(0, Color.BLACK));
            this.tabStrip.setColorSplitter(a.getColor(2, Color.BLACK));
            this.tabStrip.setTabForegroundResourceId(a.getResourceId(5, -1));
        }
        finally {
            a.recycle();
        }

        this.addView(this.tabStrip, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        BitmapRecycler.register(this);

        // -1 means no background attribute was given; the inherited background stays.
        if (bgResId != -1)
            this.setBackground(ColorCompat.DrawableLoader.load(this.getContext(), bgResId));
    }

    @Override
    public final void dispose() {
        if(this.tabStrip != null){
        	// The inner catch lets removeAllViews run even if clearing or recycling the foreground
        	// bitmap throws; the outer one keeps dispose from throwing.
        	try{
        		try{
		            this.tabStrip.stripBackground = null;
		            this.tabStrip.tabForeground = null;
		            
		            BitmapRecycler.recycle(this.tabStrip.tabForegroundBitmap);
        		}
        		catch(Exception ex){
        			ErrorLogger.log(ex);
        		}
	            
	            this.tabStrip.removeAllViews();
        	}
        	catch(Exception ex){
    			ErrorLogger.log(ex);
    		}
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restores the scroll to the pager's page on attach; skipped until setViewPager has set a
        // pager.
        if (this.viewPager != null)
            this.scrollToTab(this.viewPager.getCurrentItem(), 0);
    }

    public final void scrollToTab(int tabIndex, int tabPositionOffset) {
        
        final int tabStripChildCount = this.tabStrip.getChildCount();
        
        // Indices outside the strip, including any while it is empty after dispose, leave the
        // scroll untouched.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount)
            return;

        final View selectedChild = this.tabStrip.getChildAt(tabIndex);

        if (selectedChild != null) {
            
            // Despite its name this holds a y coordinate: the child's top plus the drag offset in
            // pixels.
            int targetScrollX = selectedChild.getTop() + tabPositionOffset;

            // Any position other than the first tab at rest scrolls to tabOffset above the
            // child's top.
            if (tabIndex > 0 || tabPositionOffset > 0)
                targetScrollX -= tabOffset;

            // At density 3.0 tabOffset is 168, so tab 2 with top 400 scrolls to y 232; tab 1 with
            // top 100 gives -68, which ScrollView clamps to the top.
            this.scrollTo(0, targetScrollX);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        
        this.tabStrip.removeAllViews();
        this.viewPager = pager;
        
        if (pager != null) {
            
            // Takes the pager's single listener slot; outer code listens through
            // setOnPageChangeListener, and this forwarder relays to that listener.
            pager.setOnPageChangeListener(new PageChangeForwarder());
            
            final Resources r = this.getResources();
            // The adapter must be a PagerAdapterBase or this cast throws.
            this.adapter = (PagerAdapterBase) pager.getAdapter();
            
            TabClickListener tabClickListener = new TabClickListener();
            // The strip gets the adapter's items as headers before the per-page children are
            // added.
            this.tabStrip.setHeaders(this.adapter.getItems());
            
            pager.getCurrentItem();

            // Each page gets one blank clickable View, so the child count equals the adapter's
            // count and bounds every index check below.
            for (int i = 0; i < this.adapter.getCount(); i ++) {
                
                View tabView = new View(this.getContext());

                FrameLayout.LayoutParams layouts = new FrameLayout.LayoutParams(
		        		r.getDimensionPixelSize(R.dimen.tab_indicator_normal_width),
		        		r.getDimensionPixelSize(R.dimen.tab_indicator_height));
                
                tabView.setLayoutParams(layouts);
                tabView.setOnClickListener(tabClickListener);
                this.tabStrip.addView(tabView);
            }
        }
    }
    
    public final class PageChangeForwarder implements ViewPager.OnPageChangeListener {
        
    	public int scrollState;

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Recorded for onPageSelected, which syncs the strip only when this is 0, the idle
            // state.
            this.scrollState = state;

            if(pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            
            // An early return here also withholds the callback from the outer listener.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount)
                return;

            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();

            final View selectedTitle = tabStrip.getChildAt(position);
            // Scales the drag fraction by the current tab's height: 0.25 on a 200px tab adds 50px
            // to the scroll target.
            int extraOffset = selectedTitle != null? (int) (positionOffset * selectedTitle.getHeight()) : 0;
            
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public final void onPageSelected(int position) {
            
            // only sync the strip here when the pager is idle
            if (this.scrollState == 0) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }
            
            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
        }
    }

    public final class TabClickListener implements View.OnClickListener {
        
    	@Override
        public final void onClick(View v) {
            // Linear search by identity over the strip's children; clicks on views not in the
            // strip are ignored.
            for (int i = 0; i < tabStrip.getChildCount(); i ++) {
                if (v == tabStrip.getChildAt(i)) {
                    // The pager's resulting scroll and selection callbacks reach
                    // PageChangeForwarder, which moves the indicator.
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
