/*
 * Maps a chosen entry of the view mode popup to an action on its fragment by item id. Ids 1 and 2
 * set list or tile mode, and 3 flips selection mode. Id 4 posts Prepared to the player host's
 * notifier. Ids 5 and 6 store the artist grouping and call onToggled(true), and any other id shows
 * a toast with the entry's title.
 */
package app.listing;

import android.widget.Toast;

import logging.ErrorLogger;
import enums.GroupByArtistMode;
import display.TileMode;
import mediahost.PlayerEvent;
import mediahost.PlayerHost;
import app.popup2.PopupMenuItem;
import ui.popup.ListPopup;
import app.cassette.seek.ServiceLocator;
import app.settings.SettingsPrefs;

/**
 * Listener for the view mode menu button
 * 
 */
public final class ViewModeMenuListener implements ListPopup.ItemSelectListener {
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
    public final void onItemSelected(ListPopup list, int index, int id) {
        PopupMenuItem item;
        try {
            // If the entry cannot be fetched, the error is logged and no action runs.
            item = list.getItemAt(index);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
        try {
            switch (id) {
                case 1:
                    this.menu.fragment.setViewMode(TileMode.ListView);
                    break;
                case 2:
                    this.menu.fragment.setViewMode(TileMode.TileView);
                    break;
                case 3:
                    // The flag is flipped first so that setSelectionMode applies the new value.
                    this.menu.fragment.selectionMode = !this.menu.fragment.selectionMode;
                    this.menu.fragment.setSelectionMode(this.menu.fragment.selectionMode);
                    break;
                case 4:
                    // PlayerStatusFragment listeners treat Prepared like Running and show their
                    // status view.
                    PlayerHost playback = ServiceLocator.get(PlayerHost.class);
                    // With no player host registered, this entry does nothing.
                    if (playback != null)
                        playback.getNotifier().post(PlayerEvent.Prepared);
                    break;
                case 5:
                    SettingsPrefs
                            .setGroupByArtistMode(GroupByArtistMode.BySongArtist);
                    // onToggled(true) is the same call PlayerStatusFragment makes when the scan
                    // reaches Done.
                    this.menu.fragment.onToggled(true);
                    break;
                case 6:
                    SettingsPrefs
                            .setGroupByArtistMode(GroupByArtistMode.ByAlbumArtist);
                    this.menu.fragment.onToggled(true);
                    break;
                default:
                    // Reached only for ids other than 1 to 6, and uses the item fetched before the
                    // switch.
                    Toast.makeText(this.menu.fragment.requireContext(),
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
