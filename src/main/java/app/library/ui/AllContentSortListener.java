/*
 * Responds to a change in the group-by-artist setting on the all-content screen. It sets the icon
 * of the pager's first tab from the new mode and then asks the adapter to redraw.
 */
package app.library.ui;

import app.settings.SettingsPrefs;

import enums.GroupByArtistMode;

import com.syterel.layouts.Activities.Library.ActivityAllContent;

import logging.ErrorLogger;

public final class AllContentSortListener implements SettingsPrefs.GroupByArtistListener {
    public final ActivityAllContent.AllPagerAdapter state;

    public AllContentSortListener(ActivityAllContent.AllPagerAdapter pagerAdapter) {
        this.state = pagerAdapter;
    }

    @Override // app.settings.SettingsPrefs.GroupByArtistListener
    public final void onGroupByArtistModeChanged(GroupByArtistMode groupByArtistMode) {
        ActivityAllContent.AllPagerAdapter pagerAdapter = this.state;
        // Only BySongArtist selects the first resource, and every other mode gets the second. An
        // empty item list makes get(0) throw, which is logged and leaves the tabs unchanged.
        try {
            (pagerAdapter.items.get(0)).iconResId = groupByArtistMode == GroupByArtistMode.BySongArtist ? 2131231296 : 2131231295;

            // Tells the pager and the tab strip that the tabs changed.
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
