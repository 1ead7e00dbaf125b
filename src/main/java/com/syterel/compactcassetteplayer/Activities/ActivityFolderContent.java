/*
 * Shows the contents of one folder as swipeable fragment pages with a sliding tab strip above
 * them. onCreate takes the folder path from the launching intent, binds a FolderPagerAdapter on
 * the support fragment manager to the pager, and links the tab strip to that pager. It registers
 * itself with ActivityTracker on creation and clears that registration in onDestroy.
 * refreshFragments passes a refresh request on to every page fragment that implements
 * PageVisibility, and buildArguments packs the folder path and a fixed page mode into a Bundle.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.AppLog;
import com.syterel.compactcassetteplayer.Enums.PageMode;
import com.syterel.compactcassetteplayer.Helpers.ThemeViews;
import com.syterel.compactcassetteplayer.Helpers.WindowHelper;
import com.syterel.compactcassetteplayer.Interfaces.PageVisibility;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Themes.ThemeSettings;
import com.syterel.compactcassetteplayer.Tracking.ActivityTracker;
import com.syterel.compactcassetteplayer.Views.Containers.ManagedViewPager;
import com.syterel.compactcassetteplayer.Views.SlidingTabStrip.SlidingTabLayout;

public class ActivityFolderContent extends FragmentActivity implements
        PageVisibility {
    /**
     * Starts as an empty string, so buildArguments stores "" rather than null when the activity
     * was launched without extras.
     */
    private String folderPath = "";
    private ManagedViewPager pager;
    private PagerAdapter pagerAdapter;
    SlidingTabLayout tabLayout;
    /**
     * Returns a new Bundle on each call, using package-qualified keys; the page mode is always
     * ContentByFolder.
     */
    final Bundle buildArguments() {
        Bundle localBundle = new Bundle();

        localBundle.putString("com.syterel.compactcassetteplayer.KEY_FOLDER_PATH", this.folderPath);
        localBundle.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE",
                PageMode.ContentByFolder);
        return localBundle;
    }

    @Override
    public void refreshFragments(boolean paramBoolean) {
        // An exception from any single fragment's refresh is logged and ends the loop, so pages
        // after that one are not refreshed.
        try {
            // Also false while pagerAdapter is still null, for example when onCreate failed before
            // creating the adapter, so the call then does nothing.
            if ((this.pagerAdapter instanceof FolderPagerAdapter)) {
                FolderPagerAdapter localFolderPagerAdapter = (FolderPagerAdapter) this.pagerAdapter;
                for (int i = 0; i < localFolderPagerAdapter.getCount(); i++) {
                        Fragment localFragment = localFolderPagerAdapter.getFragment(i);
                        // A null slot or a fragment without PageVisibility fails this instanceof
                        // test and is skipped.
                        if ((localFragment instanceof PageVisibility))
                            ((PageVisibility) localFragment).refreshFragments(paramBoolean);
                }
            }
        } catch (Exception e) {
            AppLog.logException("ActivityFolderContent", e);
        }
    }


    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(ThemeSettings.getActivityTheme());
        setContentView(R.layout.activity_folder_content);
        // All setup shares one try block, so a failure at any step leaves the later fields null;
        // onDestroy guards tabLayout for this reason.
        try {
            ActivityTracker.setActivity(this);
            WindowHelper.configure(this, false);
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the root of the layout inflated above, and
            // the theme styling is applied under it.
            ViewGroup localViewGroup = ((ViewGroup) viewGroup.getChildAt(0));
            ThemeViews.apply(this, localViewGroup);
            Bundle localBundle = getIntent().getExtras();
            // If extras exist but lack the key, getString returns null and replaces the empty
            // default.
            if (localBundle != null)
                this.folderPath = localBundle
                        .getString("com.syterel.compactcassetteplayer.KEY_FOLDER_PATH");
            pager = (ManagedViewPager) findViewById(R.id.pager);
            pagerAdapter = new FolderPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
            tabLayout=((SlidingTabLayout) findViewById(R.id.sliding_tabs));
            tabLayout.setViewPager(pager);
        } catch (Exception e) {
            AppLog.logException("ActivityFolderContent", e);
        }
    }

    @Override
    public void onDestroy() {
        // tabLayout is assigned only at the end of onCreate's try block, so it can still be null
        // here.
        if (this.tabLayout != null)
            tabLayout.release();
        ActivityTracker.setActivity((ActivityFolderContent) null);
        super.onDestroy();
    }
}
