/*
 * Library screen for one genre, with three tabs backed by ArtistListFragment, AlbumTracksFragment
 * and AlbumsFragment, all opened in ContentByGenre page mode. onCreate chooses a layout by
 * playlist side, reads the optional track id and sets up the views. The inner adapter registers a
 * genre sort listener when built, lists the tabs and creates each fragment with a fresh bundle
 * from createArguments. setUserVisible forwards visibility changes to each page fragment
 * implementing ToggleListener.
 */
package com.syterel.layouts.Activities.Library;

import enums.GroupByArtistMode;
import com.syterel.compactcassetteplayer.Enums.PageMode;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.library.ui.GenreContentSortListener;
import app.library.ui.MenuPagerActivity;
import app.library.ui2.AlbumTracksFragment;
import app.library.ui2.AlbumsFragment;
import app.library.ui2.ArtistListFragment;
import app.listener.ToggleListener;
import app.settings.SettingsPrefs;
import app.tabs.TabInfo;

import ui.list.PagerAdapterBase;

import app.graphics.BitmapRecycler;
import logging.ErrorLogger;

public class ActivityGenreContent extends MenuPagerActivity {

    /**
     * -1 unless onCreate finds extras. Extras without the key yield 0 from getLong.
     */
    public long trackMusicId = -1;

    /**
     * A new bundle per call, holding the track id read at call time and the fixed ContentByGenre
     * page mode. Every tab gets the same mode.
     */
    public static Bundle createArguments(ActivityGenreContent activity) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", activity.trackMusicId);
        bundle.putSerializable("com.syterel.library.KEY_PAGE_MODE", PageMode.ContentByGenre);
        return bundle;
    }

    public final class GenrePagerAdapter extends PagerAdapterBase {

        public GenrePagerAdapter(ActivityGenreContent activity, FragmentManager fragmentManager) {
            super(activity, fragmentManager);

            // Registers a listener with the global settings each time an adapter is built; the
            // previous one is replaced and the screen removes it on destroy.
            setSortListener(new GenreContentSortListener(this));
        }

        @Override
        public final void initItems() {
            Context context = ActivityGenreContent.this;
            Resources res = context.getResources();
            android.content.res.Resources.Theme theme = context.getTheme();
            // The artist tab's icon follows the grouping mode, and the tab order must match
            // getItem.
            TabInfo tab = new TabInfo(res.getString(2131886579), SettingsPrefs.getGroupByArtistMode() == GroupByArtistMode.BySongArtist ? 2131231296 : 2131231295);
            items.add(tab);
            // The second and third tab icons are resolved from the current theme. The first tab's
            // icon is a fixed id chosen by grouping mode.
            items.add(new TabInfo(res.getString(2131886578), BitmapRecycler.getThemeResourceId(theme, 2130968739)));
            items.add(new TabInfo(res.getString(2131886586), BitmapRecycler.getThemeResourceId(theme, 2130968746)));
        }

        @Override
        public final Fragment getItem(int position) {
            // Stays null for any position other than 0, 1 or 2, or when creating the fragment
            // throws.
            Fragment returnFragment = null;

            try {
                // Positions 0, 1 and 2 yield the artist list, album-tracks and albums fragments,
                // in the same order as the tabs.
                if (position == 0) {
                    Fragment fragment = new ArtistListFragment();
                    Bundle bundle = createArguments(ActivityGenreContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 1) {
                    Fragment fragment = new AlbumTracksFragment();
                    Bundle bundle = createArguments(ActivityGenreContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 2) {
                    Fragment fragment = new AlbumsFragment();
                    Bundle bundle = createArguments(ActivityGenreContent.this);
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
        return "ActivityGenreContent";
    }


    @Override
    public final void setUserVisible(boolean isUserVisible) {
        try {
            if (pageAdapter instanceof GenrePagerAdapter) {
                GenrePagerAdapter adapter = (GenrePagerAdapter) pageAdapter;
                // Loops over the tab count. Missing fragments and fragments that are not toggle
                // listeners are passed over by the instanceof check.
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
        // Constructing the adapter here also registers the genre sort listener from its
        // constructor.
        return new GenrePagerAdapter(ActivityGenreContent.this, getSupportFragmentManager());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks one of two layouts by whether the playlist sits on the right.
        int layoutID = SettingsPrefs.isPlaylistOnRight() ? 2131492894 : 2131492895;

        // Outside the try block, so a layout failure is not caught here.
        setContentView(layoutID);

        try {
            BitmapRecycler.setBackgroundOnContent(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only the track id is read from the extras; the page mode is fixed.
                trackMusicId = extras.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID");
            }

            // Called after the id is stored, so fragments created afterwards carry it in their
            // arguments.
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
