/*
 * The constructor seeds a HorizontalTabStrip with black colours, overrides them from styled
 * attributes, and adds it as the scroll view's only child. setViewPager replaces the strip's
 * children and installs a PageChangeForwarder on the pager. The forwarder writes selectedPosition
 * and selectionOffset into the strip, redraws it, scrolls through scrollToTab, and passes each
 * callback on to the listener given to setOnPageChangeListener. One TabClickListener shared by all
 * tab views turns a click into setCurrentItem. dispose empties the strip, after which scrollToTab
 * and onPageScrolled return early until setViewPager runs again.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import compat.ColorCompat;

import app.graphics.BitmapRecycler;

import androidx.viewpager.widget.ViewPager;

import ui.list.PagerAdapterBase;


import app.tabs.HorizontalTabStrip;
import app.tabs.PagerIndicator;

import com.syterel.views.R;

/**
 * Horizontal tab indicator for a ViewPager; it builds one placeholder child per page and keeps the
 * strip's selection and scroll in step with pager movement.
 */
public class SlidingTabLayout extends HorizontalScrollView implements Disposable, PagerIndicator {
    
    /**
     * 24dp converted to pixels, e.g. 48px at density 2.0; scrollToTab stops this far short of the
     * selected tab.
     */
    public final int tabOffset;

    public final HorizontalTabStrip tabStrip;

    public ViewPager viewPager;
    /**
     * Receives pager events only through PageChangeForwarder, because setViewPager takes the
     * pager's own listener slot.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public PagerAdapterBase adapter;
    
    public SlidingTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when its tabs are narrower than the view.
        this.setFillViewport(true);
        this.tabOffset = (int) (getResources().getDisplayMetrics().density * 24.0f);

        this.tabStrip = new HorizontalTabStrip(context, null);
        this.tabStrip.tabForegroundResId = -1;
        this.tabStrip.colorOn = Color.BLACK;
        this.tabStrip.colorOff = Color.BLACK;
        this.tabStrip.dividerColor = Color.BLACK;
        this.tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        this.tabStrip.setWillNotDraw(false);

        // Attribute indices below follow the order of R.styleable.SlidingTabLayout; reordering that
        // array changes which value each index reads.
        TypedArray a = this.getContext().obtainStyledAttributes(attributeSet,
                R.styleable.SlidingTabLayout, 0, 0);
        
        int bgResId = -1;
        
        try {
            this.tabStrip.setGravity(a.getInt(3, Gravity.LEFT));
            bgResId = a.getResourceId(4, -1);
            this.tabStrip.colorOn = a.getColor(1, Color.BLACK);
            this.tabStrip.colorOff = a.getColor(0, Color.BLACK);
            this.tabStrip.dividerColor = a.getColor(2, Color.BLACK);
            this.tabStrip.tabForegroundResId = a.getResourceId(5, -1);
        }
        finally {
            a.recycle();
        }

        this.addView(this.tabStrip, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        BitmapRecycler.register(this);

        // -1 marks a missing background attribute and leaves the background unchanged.
        if (bgResId != -1)
            this.setBackground(ColorCompat.DrawableLoader.load(this.getContext(), bgResId));
    }

    @Override
    public final void dispose() {
        // Afterwards the strip has no children, so scrollToTab, onPageScrolled and tab clicks do
        // nothing until setViewPager rebuilds them.
        if(this.tabStrip != null){
            this.tabStrip.stripBackground = null;
            this.tabStrip.tabForeground = null;
            this.tabStrip.removeAllViews();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-aligns the strip to the pager's page on attach; does nothing before setViewPager.
        if (this.viewPager != null)
            this.scrollToTab(this.viewPager.getCurrentItem(), 0);
    }

    public final void scrollToTab(int tabIndex, int tabPositionOffset) {
        
        final int tabStripChildCount = this.tabStrip.getChildCount();
        
        // An index outside the strip, e.g. before setViewPager or after dispose, leaves the scroll
        // unchanged.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount)
            return;

        final View selectedChild = this.tabStrip.getChildAt(tabIndex);

        if (selectedChild != null) {
            
            int targetScrollX = selectedChild.getLeft() + tabPositionOffset;

            // Only the first tab at rest scrolls flush to its left edge; tab 3 at left 300 with
            // offset 0 and tabOffset 48 scrolls to 252.
            if (tabIndex > 0 || tabPositionOffset > 0)
                targetScrollX -= this.tabOffset;

            this.scrollTo(targetScrollX, 0);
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
            
            // Replaces whatever listener the pager had; callers attach theirs through
            // setOnPageChangeListener instead.
            pager.setOnPageChangeListener(new PageChangeForwarder());
            
            final Resources r = this.getResources();
            // The adapter must be a PagerAdapterBase or this cast throws; a pager with no
            // adapter fails on the next call.
            this.adapter = (PagerAdapterBase) pager.getAdapter();
            
            TabClickListener tabClickListener = new TabClickListener();
    		this.tabStrip.tabs = this.adapter.getItems();
            
            pager.getCurrentItem();

            // One blank, clickable View per page, sized from the tab indicator dimensions; the
            // child count thus equals the page count, which every index check relies on.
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
            // Kept so onPageSelected can tell whether the pager is idle (0).
            this.scrollState = state;

            if(pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            
            // Returning here also skips forwarding, so the outer listener gets no onPageScrolled
            // while the strip is empty.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount)
                return;

            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();

            final View selectedTitle =  tabStrip.getChildAt(position);
            // Converts the drag fraction to pixels of the current tab: positionOffset 0.5 on a
            // 120px tab adds 60.
            int extraOffset = selectedTitle != null? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            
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
            // Finds the clicked view by identity; setCurrentItem then drives the forwarder's
            // callbacks that move the indicator.
            for (int i = 0; i < tabStrip.getChildCount(); i ++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
