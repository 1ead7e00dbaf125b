/*
 * Library screen with a single tab that lists content for one album, found through a track id from
 * the launching intent. onCreate picks a layout by playlist side, reads the id, sets up the views
 * and moves the pager to page 0. The inner adapter defines the one tab and builds its fragment
 * with the id and the ContentByAlbum page mode as arguments. setUserVisible passes visibility
 * changes on to each page fragment that listens for them.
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

public class ActivityAlbumContent extends MenuPagerActivity {

    public static final int initialPage = 0;

    /**
     * Stays -1 when the intent has no extras. When extras exist but lack the key, Bundle.getLong
     * returns 0 instead.
     */
    public long trackMusicId = -1;

    public final class AlbumPagerAdapter extends PagerAdapterBase {

        public AlbumPagerAdapter(ActivityAlbumContent activity, FragmentManager fragmentManager) {
            super(activity, fragmentManager);
        }

        @Override
        public final void initItems() {
            Context context = ActivityAlbumContent.this;
            Resources res = context.getResources();
            android.content.res.Resources.Theme theme = context.getTheme();
            // Only one tab is added, so getItem handles position 0 alone.
            TabInfo tab = new TabInfo(res.getString(2131886586), BitmapRecycler.getThemeResourceId(theme, 2130968746));
            items.add(tab);
        }

        @Override
        public final Fragment getItem(int position) {
            // Stays null for any position other than 0, or when building the fragment throws.
            Fragment returnFragment = null;
            try {

                if (position == 0) {
                    Fragment fragment = new AlbumsFragment();
                    Bundle bundle = new Bundle();
                    // The id is read when the fragment is built, so the fragment gets whatever
                    // value onCreate stored before that moment.
                    bundle.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", trackMusicId);
                    bundle.putSerializable("com.syterel.library.KEY_PAGE_MODE", PageMode.ContentByAlbum);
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
        return "ActivityAlbumContent";
    }


    @Override
    public final void setUserVisible(boolean isUserVisible) {
        try {
            if (pageAdapter instanceof ActivityAlbumContent.AlbumPagerAdapter) {
                ActivityAlbumContent.AlbumPagerAdapter adapter = (ActivityAlbumContent.AlbumPagerAdapter) pageAdapter;
                // Loops over every tab. A null fragment fails the instanceof check and is skipped.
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
        return new ActivityAlbumContent.AlbumPagerAdapter(ActivityAlbumContent.this, getSupportFragmentManager());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout variant depends on whether the playlist sits on the right.
        int layoutID = SettingsPrefs.isPlaylistOnRight() ? 2131492892 : 2131492893;

        // Called outside the try, so a failure here propagates instead of being logged.
        setContentView(layoutID);

        try {
            BitmapRecycler.setBackgroundOnContent(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only the track id is taken from the extras; no other key is read.
                trackMusicId = extras.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID");
            }

            // trackMusicId is read first, so it is already set when the views and pager are set
            // up.
            initViews();

            // Selects the only page, since initialPage is 0.
            pager.setCurrentItem(initialPage);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
