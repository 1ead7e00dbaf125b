/*
 * Library screen whose pager shows five tabs. Each tab is backed by a different library fragment
 * opened in FullContent page mode. onCreate chooses a layout by playlist side, reads an optional
 * track id from the intent extras and sets up the views. The inner adapter lists the tabs and
 * creates each fragment with arguments from createArguments. It also attaches a sort listener when
 * it is constructed.
 */
package com.syterel.layouts.Activities.Library;

import enums.GroupByArtistMode;
import com.syterel.compactcassetteplayer.Enums.PageMode;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.library.ui.AllContentSortListener;
import app.library.ui.MenuPagerActivity;
import app.library.ui2.AlbumTracksFragment;
import app.library.ui2.AlbumsFragment;
import app.library.ui2.ArtistListFragment;
import app.library.ui2.FolderFragment;
import app.library.ui2.GenreFragment;
import app.settings.SettingsPrefs;
import app.tabs.TabInfo;

import pages.OptionalPage;

import ui.list.PagerAdapterBase;

import app.graphics.BitmapRecycler;
import logging.ErrorLogger;

public class ActivityAllContent extends MenuPagerActivity implements OptionalPage {

    /**
     * Remains -1 without extras. If extras exist but lack the key, getLong yields 0.
     */
    public long trackMusicId = -1;

    /**
     * Builds a fresh Bundle on every call, so no two fragments share one argument object. The
     * track id is read from the activity at call time, and the page mode is always FullContent.
     */
    public static Bundle createArguments(ActivityAllContent activity) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", activity.trackMusicId);
        bundle.putSerializable("com.syterel.library.KEY_PAGE_MODE", PageMode.FullContent);
        return bundle;
    }

    /**
     * Defines five tabs whose order must line up with the five positions handled by getItem.
     */
    public final class AllPagerAdapter extends PagerAdapterBase {

        public AllPagerAdapter(ActivityAllContent activity, FragmentManager fragmentManager) {
            super(activity, fragmentManager);

            // Registers a listener with the global settings on every adapter construction; the
            // previous one is replaced and the screen removes it on destroy.
            setSortListener(new AllContentSortListener(this));
        }

        @Override
        public final void initItems() {
            Context context = ActivityAllContent.this;
            Resources res = context.getResources();
            android.content.res.Resources.Theme theme = context.getTheme();
            // The icon of the artist tab depends on the grouping mode; the tab order must match
            // the positions in getItem.
            TabInfo tab = new TabInfo(res.getString(2131886579), SettingsPrefs.getGroupByArtistMode() == GroupByArtistMode.BySongArtist ? 2131231296 : 2131231295);
            items.add(tab);
            // The remaining four tab icons are resolved from the current theme through
            // BitmapRecycler.getThemeResourceId. Their titles come from string resources.
            items.add(new TabInfo(res.getString(2131886578), BitmapRecycler.getThemeResourceId(theme, 2130968739)));
            items.add(new TabInfo(res.getString(2131886586), BitmapRecycler.getThemeResourceId(theme, 2130968746)));
            items.add(new TabInfo(res.getString(2131886581), BitmapRecycler.getThemeResourceId(theme, 2130968742)));
            items.add(new TabInfo(res.getString(2131886582), BitmapRecycler.getThemeResourceId(theme, 2130968743)));
        }

        @Override
        public final Fragment getItem(int position) {
            // Stays null for any position outside 0 to 4, or when creating a fragment throws.
            Fragment returnFragment = null;
            try {
                // Positions 0 to 4 map in order to ArtistListFragment, AlbumTracksFragment,
                // AlbumsFragment, FolderFragment and GenreFragment. Each gets its own bundle from
                // createArguments.
                if (position == 0) {
                    Fragment fragment = new ArtistListFragment();
                    Bundle bundle = createArguments(ActivityAllContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 1) {
                    Fragment fragment = new AlbumTracksFragment();
                    Bundle bundle = createArguments(ActivityAllContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 2) {
                    Fragment fragment = new AlbumsFragment();
                    Bundle bundle = createArguments(ActivityAllContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 3) {
                    Fragment fragment = new FolderFragment();
                    Bundle bundle = createArguments(ActivityAllContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 4) {
                    Fragment fragment = new GenreFragment();
                    Bundle bundle = createArguments(ActivityAllContent.this);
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
        return "ActivityAllContent";
    }

    @Override
    public final PagerAdapterBase createAdapter() {
        // Passes the activity and its support fragment manager. Building this adapter also
        // registers its sort listener, per the constructor.
        return new ActivityAllContent.AllPagerAdapter(ActivityAllContent.this, getSupportFragmentManager());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks between two layouts depending on which side the playlist sits.
        int layoutID = SettingsPrefs.isPlaylistOnRight() ? 2131492894 : 2131492895;

        // Outside the try, so an error while setting the content view is not caught here.
        setContentView(layoutID);

        try {
            BitmapRecycler.setBackgroundOnContent(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A present extras bundle without this key sets the id to 0, not -1.
                trackMusicId = extras.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID");
            }

            // Runs after trackMusicId is read, so the argument bundles built from it carry the id.
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
