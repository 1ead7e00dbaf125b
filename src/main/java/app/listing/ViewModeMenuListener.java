package app.listing;

import android.widget.Toast;

import logging.ErrorLogger;
import modes.GroupByArtistMode;
import modes.TileMode;
import playback.PlaybackService;
import playback.PlaybackState;
import popup.PopupMenuItem;
import popuplist.PopupList;
import services.ServiceLocator;
import app.settings.SettingsPrefs;

/**
 * Listener for the view mode menu button
 * 
 */
public final class ViewModeMenuListener implements PopupList.ItemSelectListener {
    public final ViewModeFragment.ViewModeMenu menu;

    /**
     * Creates a new listener
     * 
     * @param menu
     *            menu to listen to
     */
    public ViewModeMenuListener(ViewModeFragment.ViewModeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemSelected(PopupList list, int index, int id) {
        // Without a valid item the method returns early, since the default case needs its title.
        PopupMenuItem item;
        try {
            item = list.getItem(index);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
        try {
            // These ids match the ones added in ViewModeFragment.ViewModeMenu.
            switch (id) {
                case 1:
                    this.menu.fragment.setViewMode(TileMode.ListView);
                    break;
                case 2:
                    this.menu.fragment.setViewMode(TileMode.TileView);
                    break;
                case 3:
                    // The selection mode is toggled and then applied, in the same way as
                    // onLongTap.
                    this.menu.fragment.selectionMode = !this.menu.fragment.selectionMode;
                    this.menu.fragment.setSelectionMode(this.menu.fragment.selectionMode);
                    break;
                case 4:
                    PlaybackService playback = (PlaybackService) ServiceLocator
                            .get(PlaybackService.class);
                    // With no playback service registered, this entry does nothing.
                    if (playback != null)
                        playback.setState(PlaybackState.Prepared);
                    break;
                case 5:
                    SettingsPrefs
                            .setGroupByArtistMode(GroupByArtistMode.BySongArtist);
                    // Marking the fragment visible again lets it pick up the new grouping mode.
                    this.menu.fragment.setUserVisible(true);
                    break;
                case 6:
                    SettingsPrefs
                            .setGroupByArtistMode(GroupByArtistMode.ByAlbumArtist);
                    this.menu.fragment.setUserVisible(true);
                    break;
                // Unknown ids only show a toast with the item title.
                default:
                    Toast.makeText(this.menu.fragment.g0(),
                            item.title + " selected",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
