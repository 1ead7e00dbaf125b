/*
 * Shows a copy of the shared playback queue as a list and lets the user play or pause, move,
 * delete or mark artwork on one track through a popup menu. onToggled clones the queue items,
 * renumbers the clones by row and hands them to a SongListAdapter. onPositionChanged, the
 * PositionListener callback given to that adapter, fills in the menu state with refreshPlayState
 * and shows PlaylistTrackMenu. Menu actions edit app.services.PlaybackQueue.queue, with moves done
 * under its lock, and then rebuild the list with onToggled. List rows are therefore copies, so a
 * change must be written to both the queue and the adapter items. trackMenu stays null until
 * initViews has run.
 */
package app.playlist;

import com.syterel.compactcassetteplayer.R;

import ui.list2.SongListAdapter;

import ui.popup.ListPopup;

import tracks.TrackList;

import state.ServiceState;

import playback.PlaybackHandle;

/**
 * Playlist fragment for the current play queue, offering a way
 * to delete or reorder its tracks.
 */
public abstract class EditablePlaylistFragment
	extends PlaylistFragmentBase
	implements app.listener.PositionListener
{
	/** menu for track options */
	public PlaylistTrackMenu trackMenu;
    
    ///
	/// constructor
	///
	
	public EditablePlaylistFragment()
    {
	}

	///
	/// public methods
	///
	
	/** {@inheritDoc} */
    @Override
    public final void onToggled(final boolean forceLoad)
    {
        try
        {
            // The queue may be null here; with forceLoad the list is still rebuilt, just with no
            // rows.
            final TrackList queue = app.services.PlaybackQueue.queue;

            // When there is no queue and forceLoad is false, the current adapter is kept and only
            // currentTrack is refreshed below.
            if (queue != null || forceLoad)
            {
                final android.content.Context context = rootView.getContext();

                // copy the queue, numbering the tracks by their list position
                final TrackList tracks = new TrackList();
                int position = 0;

                // Iterating an empty TrackList when the queue is null builds an adapter with no
                // rows, which clears the list on a forced load.
                for (final media.model.Song item : queue != null ? queue : new TrackList())
                {
                    final media.model.Song track = item.clone();
                    // The copies are renumbered 0, 1, 2 and so on, and listPosition is used as the
                    // row index everywhere in these fragments. The queue's own items are left
                    // unchanged.
                    track.listPosition = position;
                    tracks.add(track);
                    position++;
                }

                final String listName = getListName();
                // getListName comes from the concrete subclass.
                final SongListAdapter adapter = new SongListAdapter(context, tracks, listName);
                // The fragment acts as both the adapter's item listener, which leads to
                // onPositionChanged, and its player.
                adapter.itemListener = this;
                adapter.player = this;

                // populate track list
                trackList.setDragNDropAdapter(adapter);

                // setStatus with busy false shows the list, enables the action buttons and hides
                // the loading view.
                setStatus(R.string.playlist_loaded, false);
            }

            // findInstance can return null; currentTrack then keeps its previous value.
            PlaybackHandle player = (PlaybackHandle) app.core.AppHelper.findInstance(PlaybackHandle.class);

            // update currently playing track
            if (null != player)
            {
                // refreshPlayState and the base class compare rows against this value with
                // isSameTrack.
                currentTrack = player.getSongInfo();
            }
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    ///
	/// overridden methods
    ///

    @Override
    public void initViews()
    {
        try
        {
            // The base call sets up trackList and the other views first. The menu constructor
            // calls getResources and requireActivity, so the fragment must already be attached.
            super.initViews();

            // options menu
            trackMenu = new PlaylistTrackMenu(requireContext());
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    ///
	/// private methods
	///
	
	public final void refreshPlayState(final int itemPosition)
    {
	    try
        {
            final android.widget.Adapter adapter = trackList.getAdapter();
            // With no adapter the count is 0, so both direction buttons end up disabled below.
            final int itemCount = adapter != null ? adapter.getCount() : 0;
            final ui.popup.PopupBase menu = trackMenu.delegate;

            // determine which direction buttons to show
            if (menu instanceof app.popup2.NavigationPopup)
            {
                final app.popup2.NavigationPopup parent = (app.popup2.NavigationPopup)menu;
                // Example: with 5 rows, row 0 enables only bottom, row 4 only top, and rows 1 to 3
                // enable both. A single row enables neither.
                parent.topEnabled = itemPosition > 0;
                parent.bottomEnabled = itemPosition < itemCount - 1;
            }

            // A null row skips the artwork and play/pause updates, but the direction flags above
            // are already set.
            final media.model.Song track = (media.model.Song) trackList.getItemAtPosition(itemPosition);

            if (track != null)
            {
                // The arguments 2 and 1 match the ids the constructor gives the artwork item and
                // the play/pause item.
                final app.popup2.PopupMenuItem artworkMenuItem = trackMenu.getItem(2);

                if (null != artworkMenuItem)
                {
                    artworkMenuItem.checked = track.hasArtwork;
                }

                // update play/pause state menu item
                final app.popup2.PopupMenuItem playPauseItem = trackMenu.getItem(1);
                final PlaybackHandle player = (PlaybackHandle) app.core.AppHelper.findInstance(PlaybackHandle.class);

                if (null != playPauseItem && null != player)
                {
                    final ServiceState playbackState =
                            player.getPlaybackState();

                    // Pause is offered only when this row is the current track and the player
                    // reports Playing. A paused or stopped player, or any other row, gets Play.
                    // This matches playTrack, which pauses in exactly that case.
                    if (track.isSameTrack(currentTrack) && playbackState == ServiceState.Playing)
                    {
                        // set pause text
                        playPauseItem.title = getResources().getString(R.string.action_pause);
                        playPauseItem.icon = app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.pauseButtonIcon);
                    }
                    else
                    {
                        // set play text
                        playPauseItem.title = getResources().getString(R.string.action_play);
                        playPauseItem.icon = app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.playButtonIcon);
                    }
                }
            }
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
	}

    ///
    /// overriden methods
    ///

    @Override
    public final void onPositionChanged(
            final android.view.View item,
            final int itemPosition)
    {
        try
        {
            // refreshPlayState takes the position directly, so it can run before the menu fields
            // are set.
            refreshPlayState(itemPosition);

            // show options menu
            trackMenu.position = itemPosition;
            // The menu holds the adapter's copy, not the queue item. toggleChecked and moveTrack
            // reach the queue through position.
            trackMenu.track = (media.model.Song) trackList.getAdapter().getItem(itemPosition);
            trackMenu.show(item, app.settings.SettingsPrefs.isHideStatusBar());
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    /**
     * Static, taking the fragment explicitly so the menu can call it through getOuter.
     */
    public static void removeTrack(
            final EditablePlaylistFragment fragment,
            final media.model.Song track)
    {
        try
        {
            final android.content.res.Resources resources =
                    fragment.getResources();

            String title = track.title;

            // Titles longer than 48 characters become their first 47 plus an ellipsis. Example: a
            // 60-character title shows 48 characters. A null title throws here, and the catch
            // below logs it with no dialog shown.
            if (title.length() > 48)
            {
                title = title.substring(0, 47) + "…";
            }

            String message =
                    resources.getString(R.string.confirm_track_remove);

            // The shortened title is the only format argument.
            message = String.format(message, title);

            final String header =
                    resources.getString(R.string.action_remove);

            final app.dialogs.MessageDialog result =
                    app.dialogs.MessageDialog.newInstance(
                            header,
                            message,
                            app.buttons.ButtonType.YesNo,
                            R.attr.actionRemove);

            // Nothing is removed until the user confirms. The listener then removes the track from
            // the queue and reloads the list.
            result.positiveListener = new TrackRemoveConfirmListener(fragment, track);
            result.show(fragment.getParentFragmentManager(), "removeTrack");
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    ///
	/// INNER CLASS PlaylistTrackMenu
	///
	
	public final class PlaylistTrackMenu
			extends app.popup2.PopupWrapper
    {
	    ///
        /// members
        ///
        
        public media.model.Song track;
        /**
         * Row index of the track the menu was opened on. It is set in onPositionChanged and
         * shifted by moveTrack, and it also serves as the queue index. That works because
         * onToggled numbers the copies in queue order.
         */
        public int position;

        ///
		/// constructor
        ///
        
        public PlaylistTrackMenu(android.content.Context context)
        {
            // Resources of the enclosing fragment.
            android.content.res.Resources resources = getResources();

            // queue edit options
            app.popup2.NavigationPopup result = new app.popup2.NavigationPopup(
                    context, 0, 1);
            // Both flags start enabled; refreshPlayState sets them per row before the menu is
            // shown.
            result.topEnabled = true;
            result.bottomEnabled = true;
            result.setupViews(context);

            // delete item
            result.addItem(new app.popup2.PopupMenuItem(
                    3,
                    resources.getString(R.string.action_delete),
                    app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.actionRemove)));

            // artwork
            app.popup2.PopupMenuItem artworkMenuItem = new app.popup2.PopupMenuItem(
                    2,
                    resources.getString(R.string.menu_show_artwort),
                    app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.actionAlbum));
            artworkMenuItem.highlighted = true;
            result.addItem(artworkMenuItem);

            // play/pause button
            app.popup2.PopupMenuItem playPauseItem = new app.popup2.PopupMenuItem(
                    1,
                    null,
                    null);
            // Created with no title or icon. refreshPlayState fills in the Play or Pause text and
            // icon before the menu is shown.
            playPauseItem.highlighted = true;
            result.addItem(playPauseItem);

            // Dispatches on the item id: 1 is play/pause, 2 is artwork and 3 is delete. The two
            // large ids are move up and move down.
            result.listener = new ListPopup.ItemSelectListener()
            {
                @Override
                public final void onItemSelected(final ListPopup menu, final int index, final int itemId)
                {
                    try
                    {
                        // If the menu is not a NavigationPopup, the cast throws and the catch
                        // below logs it.
                        final app.popup2.NavigationPopup popup =
                                (app.popup2.NavigationPopup)menu;

                        if (itemId == 1)
                        {
                            // play/pause
                            if (track != null)
                            {
                                // play track at scroll position
                                getOuter().playTrack(track);

                                // refresh the menu after a short delay
                                android.os.Handler handler = new android.os.Handler();
                                // Handler() posts to the current thread's looper.
                                // AdapterRefreshRunnable reads the player state again 100 ms later
                                // and redraws the menu rows.
                                final Runnable r = new AdapterRefreshRunnable(PlaylistTrackMenu.this, popup);
                                handler.postDelayed(r, 100);
                            }
                        }
                        else if (itemId == 2)
                        {
                            // show artwork checkmark
                            if (track != null)
                            {
                                final app.popup2.PopupMenuItem item = menu.getItemAt(index);
                                // Flips the flag on the menu's copy, on the queue item at position
                                // and on every adapter row with the same mediaId.
                                toggleChecked(PlaylistTrackMenu.this, menu, index, item);
                            }
                        }
                        else if (itemId == 3)
                        {
                            // delete track
                            if (track != null)
                            {
                                // remove track from queue
                                removeTrack(getOuter(), track);

                                // Clearing track turns later taps on play, artwork or delete into
                                // no-ops. Tapping a row in onPositionChanged sets it again.
                                track = null;
                            }
                        }
                        else if (itemId == 768093)
                        {
                            // move up
                            if (position > 0)
                            {
                                // Row 0 cannot move up; the same bound is behind topEnabled in
                                // refreshPlayState.
                                moveTrack(PlaylistTrackMenu.this, popup,-1);
                            }
                        }
                        else if (itemId == 445801)
                        {
                            // move down
                            if (position < getOuter().trackList.getAdapter().getCount() - 1)
                            {
                                // The last row cannot move down, matching bottomEnabled.
                                moveTrack(PlaylistTrackMenu.this, popup,1);
                            }
                        }
                    }
                    catch (final Exception e)
                    {
                        logging.ErrorLogger.log(e);
                    }
                }
            };

            result.popup.setOnDismissListener(result);
            delegate = result;
        }

        ///
        /// private methods
        ///

        final EditablePlaylistFragment getOuter()
        {
            // The qualified this is the fragment that owns this menu.
            return app.playlist.EditablePlaylistFragment.this;
        }

        ///
        /// static methods
        ///

        public void moveTrack(
                final PlaylistTrackMenu menu,
                final app.popup2.NavigationPopup popup,
                final int direction)
        {
            // save current vertical scrolling position
            app.ui2.ListScrollStore.saveScroll(
                    menu.getOuter().trackList,
                    PlaylistTrackMenu.class.getSimpleName(),
                    -1);

            // move track up or down
            if (menu.track != null)
            {
                // Runs only when currentTrack is a separate object that is the same track as the
                // moved row. It then follows the row. Example: current track at 4 moved up gets 3.
                // This is computed before the next line adds direction.
                if (menu.getOuter().currentTrack != null && menu.track != menu.getOuter().currentTrack)
                {
                    // update list position if the current track is being moved
                    if (menu.track.isSameTrack(menu.getOuter().currentTrack))
                    {
                        menu.getOuter().currentTrack.listPosition =
                                menu.track.listPosition + direction;
                    }
                }

                menu.track.listPosition += direction;
            }

            // update arraylist
            final int position1 = menu.position;
            final int position2 = menu.position + direction;

            boolean playQueueUpdated = false;

            synchronized(app.services.PlaybackQueue.lock)
            {
                // Bounds are checked against the queue inside the lock, because the queue can
                // differ in size from the displayed list.
                if (app.services.PlaybackQueue.queue != null &&
                        position1 >= 0 &&
                        position2 >= 0 &&
                        position1 < app.services.PlaybackQueue.queue.size() &&
                        position2 < app.services.PlaybackQueue.queue.size())
                {
                    // Example: [A,B,C,D] with remove(2) gives [A,B,D], and add(3, C) gives
                    // [A,B,D,C], so C moves one row down.
                    final media.model.Song track = app.services.PlaybackQueue.queue.remove(position1);
                    app.services.PlaybackQueue.queue.add(position2, track);

                    app.services.PlaybackQueue.reindex();

                    app.services.PlaybackQueue.syncAdapter();

                    playQueueUpdated = true;
                }
            }

            // The player is told only when the queue changed, and outside the lock.
            if (playQueueUpdated)
            {
                // notify the player about the changed queue
                app.services.PlaybackQueue.player.scheduleRun(true);
            }

            // reload playlist
            menu.getOuter().onToggled(false);

            // reapply current vertical scrolling position
            app.ui2.ListScrollStore.restoreScroll(
                    menu.getOuter().trackList,
                    PlaylistTrackMenu.class.getSimpleName(),
                    -1);

            // update position in the menu
            menu.position += direction;
            // Recomputes the direction flags and play/pause state for the track's new row.
            menu.getOuter().refreshPlayState(menu.position);

            // offset by the height of one menu item
            final android.content.res.Resources r = menu.getOuter().requireContext().getResources();
            int scrollingFactor = r.getDimensionPixelSize(R.dimen.menu_item_height);

            // signum keeps the offset to one item height whatever the size of direction. Example:
            // a 48 px item moved up gives -48, so the popup moves up with its row.
            scrollingFactor *= Integer.signum(direction);

            popup.updateState();

            // offset popup position
            if (popup.position != null)
            {
                // Only repositions when the popup has a stored position.
                popup.position.set(
                        popup.position.x,
                        popup.position.y + scrollingFactor);

                // apply new position to popup window
                popup.popup.update(
                        popup.position.x,
                        popup.position.y,
                        popup.popup.getWidth(),
                        popup.popup.getHeight());
            }

            // refresh the menu adapter
            if (popup.getListView() != null)
            {
                // Redrawing the menu rows applies the new direction flags and play/pause text.
                android.widget.ListAdapter listAdapter = popup.getListView().getAdapter();

                if (listAdapter != null && listAdapter
                        instanceof app.popup2.MenuItemAdapter)
                {
                    ((app.popup2.MenuItemAdapter)listAdapter).notifyDataSetChanged();
                }
            }
        }

        public void toggleChecked(
                final PlaylistTrackMenu menu,
                final ListPopup popupMenu,
                final int itemPos,
                final app.popup2.PopupMenuItem item)
        {
            // toggle the artwork flag
            menu.track.hasArtwork = !menu.track.hasArtwork;

            // update original track list
            TrackList queue = app.services.PlaybackQueue.queue;

            if (queue != null)
            {
                // Uses the menu row as the queue index, which relies on the list and the queue
                // having the same order.
                if (menu.position >= 0 && menu.position < queue.size())
                {
                    media.model.Song track = queue.get(menu.position);

                    if (track != null)
                    {
                        track.hasArtwork = menu.track.hasArtwork;
                    }
                }
            }
            
            // other code references the tracks in the adapter and not in the original arraylist
            // that's why the adapter must be updated, too

            final EditablePlaylistFragment fragment = menu.getOuter();

            if (fragment.trackList != null && fragment.trackList.getAdapter() != null)
            {
                // Every row with the same mediaId gets the flag, so repeated entries of one song
                // stay consistent.
                for (int i = 0 ; i < fragment.trackList.getAdapter().getCount() ; i++)
                {
                    media.model.Song adapterTrack =
                            (media.model.Song)fragment.trackList.getAdapter().getItem(i);
                    if (adapterTrack.mediaId == menu.track.mediaId)
                    {
                        adapterTrack.hasArtwork = menu.track.hasArtwork;
                    }
                }
            }

            // update UI
            item.checked = menu.track.hasArtwork;

            // update checked menu item directly bypassing the list adapter
            android.view.ViewGroup view = popupMenu.getListView();

            if (null != view)
            {
                // itemPos is used as the child index. If there is no view or tag there, the direct
                // restyle is skipped and only item.checked changes.
                android.view.View v = view.getChildAt(itemPos);

                if (null != v && null != v.getTag())
                {
                    app.popup2.MenuItemAdapter
                            .ViewHolder holder = (app.popup2.MenuItemAdapter
                            .ViewHolder)v.getTag();

                    if (holder != null)
                    {
                        // applyStyle redraws the row from item, which now carries the new checked
                        // state.
                        holder.applyStyle(item, popupMenu.context);
                    }
                }
            }

            // re-render track list
            if (fragment.trackList != null && fragment.trackList.getAdapter() != null)
            {
                ((SongListAdapter) fragment.trackList.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
