package app.playlist;

/**
 * Posted with a delay after play or pause, so the menu shows the player state after the change has
 * taken effect.
 */
public final class AdapterRefreshRunnable
    implements Runnable
{
    /** track menu whose play state is refreshed */
    public final EditablePlaylistFragment.PlaylistTrackMenu menu;

    /** popup of the playlist track menu */
    public final app.popup2.NavigationPopup popup;

    ///
    /// constructor
    ///

    public AdapterRefreshRunnable(EditablePlaylistFragment.PlaylistTrackMenu menu, app.popup2.NavigationPopup popup)
    {
        this.menu = menu;
        this.popup = popup;
    }

    ///
    /// public methods
    ///

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        // The item's title and icon are updated first, then the adapter redraws them.
        try
        {
            // update the play/pause menu item for the selected position
            menu.getOuter().refreshPlayState(menu.position);

            // refresh adapter to update play/pause button
            if (popup.getListView() != null)
            {
                android.widget.ListAdapter listAdapter = popup.getListView().getAdapter();

                // Only this adapter type is refreshed. Other adapters are left alone.
                if (listAdapter != null && listAdapter
                        instanceof app.popup2.MenuItemAdapter)
                {
                    ((app.popup2.MenuItemAdapter)listAdapter).notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }
}
