/*
 * Library screen that shows the content of one folder in a single tab. onCreate reads the folder
 * path from the intent extras, sets up the views and selects page 0. The adapter's only fragment
 * receives that path and the ContentByFolder page mode as arguments. setUserVisible forwards
 * visibility changes to page fragments that listen for toggles.
 */
package com.syterel.layouts.Activities.Library;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.library.ui.MenuPagerActivity;
import app.library.ui2.AlbumsFragment;
import app.listener.ToggleListener;
import app.settings.SettingsPrefs;
import app.tabs.TabInfo;

import ui.list.PagerAdapterBase;

import app.graphics.BitmapRecycler;
import logging.ErrorLogger;

public class ActivityFolderContent extends MenuPagerActivity {

    public static final int initialPage = 0;

    /**
     * Starts empty. When extras exist but lack the key, Bundle.getString returns null, so a null
     * path can reach the fragment.
     */
    public String folderPath = "";

    public final class FolderPagerAdapter extends PagerAdapterBase {

        public FolderPagerAdapter(ActivityFolderContent activity, FragmentManager fragmentManager) {
            super(activity, fragmentManager);
        }

        @Override
        public final void initItems() {
            Context context = ActivityFolderContent.this;
            Resources res = context.getResources();
            android.content.res.Resources.Theme theme = context.getTheme();
            // A single tab, matching the single position handled by getItem.
            TabInfo tab = new TabInfo(res.getString(2131886586), BitmapRecycler.getThemeResourceId(theme, 2130968746));
            items.add(tab);
        }

        @Override
        public final Fragment getItem(int position) {
            // Null unless the position is 0 and the fragment is built without an exception.
            Fragment returnFragment = null;

            try {
                if (position == 0) {
                    Fragment fragment = new AlbumsFragment();
                    Bundle bundle = new Bundle();
                    // The folder path is copied into the arguments when the fragment is created,
                    // so it must already be set from the extras by then.
                    bundle.putString("com.syterel.library.KEY_FOLDER_PATH", folderPath);
                    bundle.putSerializable("com.syterel.library.KEY_PAGE_MODE", PageMode.ContentByFolder);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            return returnFragment;
        }

    }

    @Override
    public final String getScreenName() {
        return "ActivityFolderContent";
    }

    @Override
    public final void setUserVisible(boolean isUserVisible) {
        try {
            if (pageAdapter instanceof FolderPagerAdapter) {
                FolderPagerAdapter adapter = (FolderPagerAdapter) pageAdapter;
                // Iterates all tab positions. Null fragments and fragments that are not
                // ToggleListener are skipped.
                for (int position = 0; position < adapter.items.size(); position++) {
                    Fragment fragment = adapter.getFragment(position);
                    if (fragment instanceof ToggleListener) {
                        ((ToggleListener) fragment).onToggled(isUserVisible);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final PagerAdapterBase createAdapter() {
        return new FolderPagerAdapter(ActivityFolderContent.this, getSupportFragmentManager());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same two layout ids as the album screen, picked by playlist side.
        int layoutID = SettingsPrefs.isPlaylistOnRight() ? 2131492892 : 2131492893;

        // Runs outside the try, so its failure is not logged here.
        setContentView(layoutID);

        try {
            BitmapRecycler.setBackgroundOnContent(this);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Only the folder path is read; no track id is taken from this screen's extras.
                folderPath = bundle.getString("com.syterel.library.KEY_FOLDER_PATH");
            }

            // The path is stored before the views and pager are set up.
            initViews();
            pager.setCurrentItem(initialPage); // задаем начальную страницу
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
