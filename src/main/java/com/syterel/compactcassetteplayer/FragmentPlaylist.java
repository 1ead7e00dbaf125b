/*
 * Hosts a four-page swipeable playlist area. onCreateView inflates the layout, registers the
 * fragment with UIController, and attaches a ManagedViewPager to a nested adapter. That adapter
 * creates the pages on demand through the child fragment manager and supplies the tab headers to a
 * SlidingTabLayout. The selected page is read from UserSettings when the view is built and written
 * back in onPause, so the pager reopens on the same tab. The public SwipeTo* methods move the
 * pager within the page range, and each step reports exceptions through ErrorBox rather than
 * letting them escape.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

public class FragmentPlaylist extends FragmentDynamic implements View.OnClickListener, ViewPager.OnPageChangeListener

{
    private static final String TAG = "FragmentPlaylist";
    /**
     * Must equal the number of headers and of cases in getItem; getCount and the swipe bounds all
     * read it.
     */
    private static final int NUM_PAGES = 4;

    Activity activity;

    View view;
    // Init Components
    // Playlist Pager
    private ManagedViewPager mPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Holds the last position passed to onPageSelected; stays -1 until a page has been selected.
     */
    private int prevPosition = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_playlist, container, false);

        // Kept in its own try so a failure here does not stop the pager setup in the next block.
        try {
            activity = getActivity();
            // Runs only after view is assigned above, because it attaches a touch listener to that
            // view.
            InitListeners();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
        try {
            mPager = (ManagedViewPager) view.findViewById(R.id.pager);
            // The pages are fragments nested inside this one, so they belong to the child fragment
            // manager.
            mPagerAdapter = new SlidingTabPagerAdapter(getChildFragmentManager());
            // The adapter is set before setCurrentItem because ViewPager ignores setCurrentItem
            // while it has no adapter, and the saved page would be lost.
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(UserSettings.getPagePlaylist());

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            slidingTabLayout.setOnPageChangeListener(this);
            slidingTabLayout.setViewPager(mPager);
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
        return view;
    }

    private void InitListeners() {
        try {
            UIController.setFragmentPlaylist(this);

            // Returning true consumes every touch that reaches the root view without being handled
            // by a child, so it does not fall through to views behind this fragment.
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
    }

    public void Refresh() {
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Pairs with the restore in onCreateView: the index stored here is what
            // UserSettings.getPagePlaylist returns the next time the view is built.
            UserSettings.setPagePlaylist(mPager.getCurrentItem());
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void onDestroy() {

        // Clears the registration made in InitListeners before the base class finishes
        // destruction, so UIController no longer holds this fragment.
        UIController.setFragmentPlaylist(null);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    private void SwipeToPrevActivity() {
        // Assumes the host is a ShowcaseActivity; with any other host the cast throws
        // ClassCastException, which ErrorBox reports.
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
            // At page 0 nothing happens; there is no wrap-around to the last page.
            if (mPager.getCurrentItem() > 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    public void SwipeToNextPage() {
        try {
            // The upper bound is NUM_PAGES - 1 = 3, so on the last page the call does nothing.
            if (mPager.getCurrentItem() < NUM_PAGES - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    public void SwipeToPage(int num) {
        try {
            // An out-of-range index such as 4 or -1 throws here and lands in the catch below, so
            // the caller sees an error box instead of an exception; asking for the current page is
            // a no-op.
            if (num < 0 || num >= NUM_PAGES) throw new IndexOutOfBoundsException();
            else if (num == mPager.getCurrentItem()) return;
            else mPager.setCurrentItem(num);
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            SlidingTabPagerAdapter adapter = (SlidingTabPagerAdapter) mPager.getAdapter();
            // Null when the page at this position has not been instantiated yet, in which case the
            // casts below are skipped.
            Fragment fragment = adapter.getRegisteredFragment(position);

            if (fragment != null) {
                // Each branch casts to the class getItem creates at that position; a mismatch
                // would throw ClassCastException and be reported by the catch.
                if (position == 0) {
                    PagePlaylist page = (PagePlaylist) fragment;
                } else if (position == 1) {
                    PageSongs page = (PageSongs) fragment;
                } else if (position == 2) {
                    PageAlbums page = (PageAlbums) fragment;
                } else if (position == 3) {
                    PageArtists page = (PageArtists) fragment;
                }
            }

            prevPosition = position;
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    /**
     * Creates the four pages lazily and remembers which fragment is live at each position, so the
     * outer fragment can reach the page currently shown.
     */
    private class SlidingTabPagerAdapter extends HeaderPagerAdapter {

        /**
         * The order must match getItem: header n labels the page created for position n.
         * getResources() needs the fragment to be attached, which holds because the adapter is
         * built in onCreateView.
         */
        private SlidingTabHeader[] headers = new SlidingTabHeader[]{
                new SlidingTabHeader(getResources().getString(R.string.page_playlist), R.drawable.ic_playlist, R.drawable.ic_playlist_x),
                new SlidingTabHeader(getResources().getString(R.string.page_songs), R.drawable.ic_songs, R.drawable.ic_songs_x),
                new SlidingTabHeader(getResources().getString(R.string.page_albums), R.drawable.ic_albums, R.drawable.ic_albums_x),
                new SlidingTabHeader(getResources().getString(R.string.page_artists), R.drawable.ic_artists, R.drawable.ic_artists_x),
        };

        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public SlidingTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Any position outside 0..3 yields null.
                return ((position == 0) ? new PagePlaylist() :
                        (position == 1) ? new PageSongs() :
                                (position == 2) ? new PageAlbums() :
                                        (position == 3) ? new PageArtists() :
                                                null);
            } catch (Exception ex) {
                ErrorBox.Show(ex);
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records whatever fragment the base adapter returns for this position, so
            // getRegisteredFragment sees the instance actually in the pager.
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the base adapter tears the page down, so lookups never
            // return a page being destroyed.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            // SparseArray.get returns null for positions that have no live page.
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
            // Any index outside 0..3 throws ArrayIndexOutOfBoundsException.
            return headers[position];
        }
    }
}
