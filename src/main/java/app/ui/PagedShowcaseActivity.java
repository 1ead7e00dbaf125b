/*
 * Runs a swipe pager whose start and home page is index 1, with pages 0 and 2 on either side.
 * initPager builds the adapter, registers the pager with AdapterRegistry and wraps it in a
 * PageNavigator; onDestroy undoes the registration and detaches the adapter. Page selection
 * resumes player tracking on page 1 and pauses it elsewhere. Back presses on a side page return to
 * page 1, and onPause stores the current page index in playback preferences.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.syterel.compactcassetteplayer.R;

import app.core.AppHelper;
import app.listener.PageSelectedListener;
import app.listener.ValueProvider;
import logging.ErrorLogger;
import app.navigation.PageNavigator;
import app.pager.MainPagerAdapter;
import app.player2.PlayerEventListener;
import app.pager2.AdapterRegistry;
import app.settings.PlaybackPrefs;
import app.swipe2.PagerView;

public abstract class PagedShowcaseActivity extends BillingActivity implements ValueProvider, PageSelectedListener, ViewPager.OnPageChangeListener, PagerView.SwipeOutListener {
    public PagerView pager;
    public MainPagerAdapter pagerAdapter;
    public PageNavigator pageHelper;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void initPager() {
        pager = findViewById(R.id.pager);
        pager.setDetectingPage(1);
        pager.setOnSwipeOutListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MainPagerAdapter adapter = new MainPagerAdapter(fragmentManager);
        adapter.fragments = new SparseArray<>();
        pagerAdapter = adapter;
        // The pager records the order in which the adapter builds its pages.
        AdapterRegistry.placeholder.add(pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on each swipe.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(1);
        PageNavigator navigator = new PageNavigator();
        navigator.pager = pager;
        pageHelper = navigator;
    }

    @Override
    public final void onBackPressed() {
        try {
            // With a null pager the press is swallowed and the default back action does not run.
            if (pager != null) {
                int current = pager.getCurrentItem();
                // Page 0 goes to 1 and page 2 goes to 1; only page 1 or any other index falls
                // through to the default back action.
                if (current == 0) {
                    pager.setCurrentItem(current + 1);
                } else if (current == 1) {
                    super.onBackPressed();
                } else if (current == 2) {
                    pager.setCurrentItem(current - 1);
                } else {
                    super.onBackPressed();
                }
            }

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Runs after super.onCreate, so the billing setup in BillingActivity.onCreate comes
            // first.
            initPager();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        // Unlike BillingActivity, super.onDestroy runs first here, so the billing connection is
        // already closed when the pager is torn down.
        super.onDestroy();
        try {
            // The registry entry is removed only when an adapter was created, matching the add in
            // initPager.
            if (pagerAdapter != null) {
                AdapterRegistry.placeholder.remove(pager);
                pagerAdapter = null;
            }
            if (pager != null) {
                pager.setAdapter(null);
                pager = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // A null pager throws here and is logged, so no page is saved.
            int currentItem = pager.getCurrentItem();
            SharedPreferences.Editor edit = PlaybackPrefs.preferences.edit();
            edit.putInt("Page", currentItem);
            edit.apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean flag) {
        ViewGroup viewGroup = pager;
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(flag);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
        try {
            PlayerEventListener playerEventListener = AppHelper.findInstance(PlayerEventListener.class);
            if (playerEventListener != null) {
                // Example: swiping to page 0 or 2 pauses tracking and returning to page 1 resumes
                // it; nothing happens when no PlayerEventListener instance is found.
                if (i == 1) {
                    playerEventListener.onResumeTracking();
                } else {
                    playerEventListener.onPauseTracking();
                }
            }

        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public final int getCount() {
        // Returns the current page index rather than a number of pages, and is not guarded against
        // a null pager.
        return pager.getCurrentItem();
    }
}
