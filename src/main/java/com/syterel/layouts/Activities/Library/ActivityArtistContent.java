/*
 * Library screen for one artist's content, with two tabs backed by AlbumTracksFragment and
 * AlbumsFragment. onCreate picks a layout by playlist side, reads the optional track id and sets
 * up the views. The inner adapter creates each fragment with arguments from createArguments, whose
 * page mode depends on the artist grouping setting. setUserVisible passes visibility changes on to
 * every page fragment that implements ToggleListener.
 */
package com.syterel.layouts.Activities.Library;

import enums.GroupByArtistMode;
import com.syterel.compactcassetteplayer.Enums.PageMode;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.library.ui.MenuPagerActivity;
import app.library.ui2.AlbumTracksFragment;
import app.library.ui2.AlbumsFragment;
import app.listener.ToggleListener;
import app.settings.SettingsPrefs;
import app.tabs.TabInfo;

import ui.list.PagerAdapterBase;

import app.graphics.BitmapRecycler;
import logging.ErrorLogger;

public class ActivityArtistContent extends MenuPagerActivity {

    /**
     * -1 until onCreate finds extras. With extras but no key, Bundle.getLong gives 0.
     */
    public long trackMusicId = -1;

    /**
     * The grouping setting is read each time a bundle is built. BySongArtist gives
     * ContentByArtist, and any other mode gives ContentByAlbumArtist, so fragments made after a
     * setting change get the new mode.
     */
    public static Bundle createArguments(ActivityArtistContent activity) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", activity.trackMusicId);
        bundle.putSerializable("com.syterel.library.KEY_PAGE_MODE", SettingsPrefs.getGroupByArtistMode() == GroupByArtistMode.BySongArtist ? PageMode.ContentByArtist : PageMode.ContentByAlbumArtist);
        return bundle;
    }

    public final class ArtistPagerAdapter extends PagerAdapterBase {

        public ArtistPagerAdapter(ActivityArtistContent activity, FragmentManager fragmentManager) {
            super(activity, fragmentManager);
        }

        @Override
        public final void initItems() {
            Context context = ActivityArtistContent.this;
            Resources res = context.getResources();
            android.content.res.Resources.Theme theme = context.getTheme();
            // The tab order must match the positions in getItem.
            items.add(new TabInfo(res.getString(2131886578), BitmapRecycler.getThemeResourceId(theme, 2130968739)));
            items.add(new TabInfo(res.getString(2131886586), BitmapRecycler.getThemeResourceId(theme, 2130968746)));
        }

        @Override
        public final Fragment getItem(int position) {
            // Stays null for positions other than 0 and 1, or if building the fragment throws.
            Fragment returnFragment = null;

            try {
                // Position 0 is the album-tracks page and position 1 the albums page, matching the
                // tab order in initItems.
                if (position == 0) {
                    Fragment fragment = new AlbumTracksFragment();
                    Bundle bundle = createArguments(ActivityArtistContent.this);
                    fragment.setArguments(bundle);
                    returnFragment = fragment;
                } else if (position == 1) {
                    Fragment fragment = new AlbumsFragment();
                    Bundle bundle = createArguments(ActivityArtistContent.this);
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
        return "ActivityArtistContent";
    }

    @Override
    public final void setUserVisible(boolean isUserVisible) {
        try {
            if (pageAdapter instanceof ArtistPagerAdapter) {
                ArtistPagerAdapter adapter = (ArtistPagerAdapter) pageAdapter;
                // Visits every tab position. A fragment that is null or does not implement
                // ToggleListener is skipped by the instanceof check.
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
        return new ArtistPagerAdapter(ActivityArtistContent.this, getSupportFragmentManager());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same two layout ids are used by the all-content and genre screens, chosen by
        // playlist side.
        int layoutID = SettingsPrefs.isPlaylistOnRight() ? 2131492894 : 2131492895;

        // Not wrapped in the try, so an inflation failure propagates.
        setContentView(layoutID);

        try {
            BitmapRecycler.setBackgroundOnContent(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                trackMusicId = extras.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID");
            }

            // Called after the track id is stored, so fragments created from then on pick it up
            // through createArguments.
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
