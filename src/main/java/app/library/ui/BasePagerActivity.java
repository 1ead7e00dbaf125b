/*
 * Base for screens built around a view pager. Subclasses supply the adapter and a screen name, and
 * this class forwards visibility changes to the pages, remembers the open page and frees views. On
 * pause, the pager's current index is written to playback preferences under the screen name plus
 * "_LastOpenPage", where setup code can read it back. On destroy, the content view tree and the
 * tab indicator release their bitmaps before the superclass is destroyed.
 */
package app.library.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base.SystemUiActivity;

import app.listener.ToggleListener;

import app.settings.PlaybackPrefs;

import app.tabs.PagerIndicator;

import com.syterel.views.Views.Containers.ManagedViewPager;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import pages.PageHost;

import ui.list.PagerAdapterBase;

public abstract class BasePagerActivity extends SystemUiActivity implements PageHost {
    public ManagedViewPager pager;
    public PagerAdapterBase pageAdapter;
    public PagerIndicator pageIndicator;

    @Override // pages.PageHost
    public void setUserVisible(boolean userVisible) {
        try {
            PagerAdapterBase pagerAdapterBase = this.pageAdapter;
            if ((pagerAdapterBase != null)) {
                for (int i = 0; i < pagerAdapterBase.items.size(); i++) {
                    Fragment fragment = pagerAdapterBase.getFragment(i);
                    if ((fragment instanceof ToggleListener)) {
                        ((ToggleListener) fragment).onToggled(userVisible);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called during view setup to build the adapter the pager shows.
     */
    public abstract PagerAdapterBase createAdapter();

    /**
     * Name under which the last open page is stored.
     */
    public abstract String getScreenName();

    @Override
    public void onCreate(Bundle bundle) {
        // Dropping the saved fragment state before the superclass restores means the pager's pages
        // are created fresh instead of being restored from the bundle.
        if (bundle != null) {
            bundle.remove("android:support:fragments");
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        try {
            ViewGroup content = findViewById(android.R.id.content);
            BitmapRecycler.releaseViewTree((ViewGroup) content.getChildAt(0));
            PagerIndicator pagerIndicator = this.pageIndicator;
            if (pagerIndicator != null) {
                BitmapRecycler.releaseViewTree((View) pagerIndicator);
                this.pageIndicator.dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        try {
            String screenName = getScreenName();
            // If the pager was never set up, this throws, and the error is logged with nothing
            // saved.
            int currentItem = this.pager.getCurrentItem();
            SharedPreferences.Editor edit = PlaybackPrefs.preferences.edit();
            edit.putInt(screenName.concat("_LastOpenPage"), currentItem);
            edit.apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
