/*
 * Hosts a four-page settings area in the same pattern as the playlist fragment. onCreateView
 * registers the fragment with UIController, builds a ManagedViewPager over a nested adapter of
 * settings pages, and links it to a SlidingTabLayout for the tab headers. The current page is read
 * from UserSettings when the view is created and written back in onPause. The public swipe methods
 * move the pager only within the page range, and errors throughout are shown through ErrorBox.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.Adapters.HeaderPagerAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;
import com.syterel.compactcassetteplayer.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer.Views.SlidingTabHeader;
import com.syterel.compactcassetteplayer.Views.SlidingTabLayout;

public class FragmentSettings extends FragmentDynamic implements View.OnClickListener

{
    private static final String TAG = "FragmentSettings";
    /**
     * Read by getCount and by the swipe bounds; it must equal the four headers and the four
     * getItem cases.
     */
    private static final int NUM_PAGES = 4;

    Activity activity;
    View view;
    // Init Components
    // Settings Pager
    private ManagedViewPager mPager;
    private PagerAdapter mPagerAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_settings, container, false);

        // A separate try, so a failure while registering listeners does not skip building the
        // pager.
        try {
            activity = getActivity();
            InitListeners();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }

        try {
            mPager = (ManagedViewPager) view.findViewById(R.id.settings_pager);
            // The settings pages are nested fragments, so they use this fragment's child fragment
            // manager.
            mPagerAdapter = new SlidingTabPagerAdapter(getChildFragmentManager());
            // The adapter is set first because ViewPager ignores setCurrentItem until it has one,
            // and the restored page would otherwise be dropped.
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(UserSettings.getPageSettings());

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.settings_sliding_tabs);
            // No page-change listener is set on the tab layout here, and this class does not
            // implement one.
            slidingTabLayout.setViewPager(mPager);
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }

        return view;
    }

    private void InitListeners() {
        try {
            UIController.setFragmentSettings(this);

            // Consuming every touch that reaches the root keeps it from passing to views behind
            // the fragment.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Calls Refresh once the view exists; Refresh has an empty body.
        Refresh();
    }

    public void Refresh() {
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The saved index is what getPageSettings returns the next time onCreateView restores
            // the pager.
            UserSettings.setPageSettings(mPager.getCurrentItem());
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void onDestroy() {

        // Undoes the registration from InitListeners before the base class finishes destruction.
        UIController.setFragmentSettings(null);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    private void SwipeToPrevActivity() {
        // The cast throws ClassCastException, which ErrorBox reports, if the host is not a
        // ShowcaseActivity.
        try {
            ((ShowcaseActivity) activity).SwipeToPrevPage();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    private void SwipeToNextActivity() {
        try {
            ((ShowcaseActivity) activity).SwipeToNextPage();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    public void SwipeToPrevPage() {
        try {
            // There is no wrap-around: from page 0 nothing happens.
            if (mPager.getCurrentItem() > 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    public void SwipeToNextPage() {
        try {
            // With four pages, page 3 is the last, and the call stops there.
            if (mPager.getCurrentItem() < NUM_PAGES - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    public void SwipeToPage(int num) {
        try {
            // An index outside 0..3 becomes an exception that the catch reports, and the current
            // page is left as it is.
            if (num < 0 || num >= NUM_PAGES) throw new IndexOutOfBoundsException();
            else if (num == mPager.getCurrentItem()) return;
            else mPager.setCurrentItem(num);
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    /**
     * Lazily builds the four settings pages and tracks which fragment is live at each position.
     */
    private class SlidingTabPagerAdapter extends HeaderPagerAdapter {

        /**
         * Header n labels the page getItem builds at position n. getResources needs the fragment
         * to be attached, which holds because the adapter is built in onCreateView.
         */
        private SlidingTabHeader[] headers = new SlidingTabHeader[]{
                new SlidingTabHeader(getResources().getString(R.string.page_settings), R.drawable.ic_settings, R.drawable.ic_settings_x),
                new SlidingTabHeader(getResources().getString(R.string.page_view), R.drawable.ic_levels, R.drawable.ic_levels_x),
                new SlidingTabHeader(getResources().getString(R.string.page_cassettes), R.drawable.ic_cassette, R.drawable.ic_cassette_x),
                new SlidingTabHeader(getResources().getString(R.string.page_volume), R.drawable.ic_volume, R.drawable.ic_volume_x),
        };

        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public SlidingTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Any position other than 0..3 gives null.
                return ((position == 0) ? new PageSettings() :
                        (position == 1) ? new PageView() :
                                (position == 2) ? new PageCassettes() :
                                        (position == 3) ? new PageVolume() :
                                                null);
            } catch (Exception ex) {
                ErrorBox.Show(ex);
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeps the fragment the base adapter returns, so getRegisteredFragment can find the
            // live page.
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped first, so the map never points at a page being destroyed.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            // Null when no page is live at that position.
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public SlidingTabHeader[] getHeaders() {
            return headers;
        }

        @Override
        public SlidingTabHeader getHeader(int position) {
            // Throws ArrayIndexOutOfBoundsException outside 0..3.
            return headers[position];
        }
    }
}
