/*
 * Keeps the genre screen's first tab icon in step with the group-by-artist setting. On each mode
 * change it sets the icon and has the adapter refresh the tabs.
 */
package app.library.ui;

import app.settings.SettingsPrefs;

import enums.GroupByArtistMode;

import com.syterel.layouts.Activities.Library.ActivityGenreContent;

import logging.ErrorLogger;

public final class GenreContentSortListener implements SettingsPrefs.GroupByArtistListener {
    public final ActivityGenreContent.GenrePagerAdapter state;

    public GenreContentSortListener(ActivityGenreContent.GenrePagerAdapter pagerAdapter) {
        this.state = pagerAdapter;
    }

    @Override // app.settings.SettingsPrefs.GroupByArtistListener
    public final void onGroupByArtistModeChanged(GroupByArtistMode groupByArtistMode) {
        ActivityGenreContent.GenrePagerAdapter pagerAdapter = this.state;
        // BySongArtist picks one resource and any other mode picks the other. If the adapter has
        // no items, get(0) throws, and the error is only logged.
        try {
            (pagerAdapter.items.get(0)).iconResId = groupByArtistMode == GroupByArtistMode.BySongArtist ? 2131231296 : 2131231295;

            // Tells the pager and the tab strip that the tabs changed.
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
