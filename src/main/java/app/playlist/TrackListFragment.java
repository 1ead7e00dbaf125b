package app.playlist;

import com.syterel.compactcassetteplayer.R;

import androidx.fragment.app.FragmentManager;

import app.playlist2.PlaylistScreenLauncher;

import ui.list2.SongListAdapter;

import state.ServiceState;

import playback.PlaybackHandle;

/**
 * Base fragment that renders a list of tracks with a footer action button.
 */
public abstract class TrackListFragment
	extends app.library.ui2.CachedFragment
	implements PlaylistTaskCallback,
					android.view.View.OnClickListener,
					android.widget.AdapterView.OnItemClickListener,
					app.playback.PlaybackHub.SongListener,
					app.playback.PlaybackHub.StateListener,
					android.widget.AbsListView.OnScrollListener
{
	/** root view for the fragment layout */
	public android.view.View rootView;
	/** list of tracks */
	public com.syterel.views.Views.DragNDropListView.DragNDropListView trackList;
	/** currently playing track */
	public media.model.Song currentTrack = null;
	/** progress overlay */
	public android.view.View loadingView;
	/** playlist status message */
	public android.widget.TextView statusText;
	public android.view.View footerView;
	public com.syterel.views.Views.CircleButton.CircleButton fabButton;
	public android.widget.ImageButton actionButton;
	
	/** menu for playlist options */
	public TrackOptionsMenu optionsMenu = null;
	
	/** first visible list item index */
	public int firstVisible = -1;
	/** last visible list item index.
	 * updated when the list scrolls. 
	 */
	public int lastVisible = -1;

    ///
    /// abstract methods
    ///

    public abstract int getLayoutId();

	///
	/// constructor
	///

	public TrackListFragment()
    {
	}

    ///
    /// public methods
    ///

    @Override
    public void onToggled(final boolean forceLoad)
    {
        // to override
    }

    /**
     * Shows the playlist options menu at the circle button.
     */
    @Override
    public void refreshAdapter()
    {
        // Errors are reported but never rethrown, so a failing menu leaves the fragment usable.
        try
        {
            if (null != fabButton)
            {
                // The menu is anchored to the circle button. It is only shown after the views have
                // been bound, because fabButton stays null until then.
                optionsMenu.show(fabButton, app.settings.SettingsPrefs.isHideStatusBar());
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

	/** {@inheritDoc} */
	@Override
	public final void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState)
    {
        onToggled(false);
    }

    @Override
	public android.view.View onCreateView(
			final android.view.LayoutInflater layoutInflater,
			final android.view.ViewGroup container,
			final android.os.Bundle savedInstanceState)
    {
        // attachToRoot is false, so the container adds the returned view itself.
        rootView = layoutInflater.inflate(getLayoutId(), container, false);

        try
        {
            // If binding fails, the error is reported and the inflated view is still returned, so
            // fields bound later in initViews may stay null.
            initViews();
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            // Registration happens in initViews. Unregistering here stops playback callbacks from
            // reaching a fragment whose views are gone.
            app.playback.PlaybackHub.songListeners.remove(this);
            app.playback.PlaybackHub.stateListeners.remove(this);

            // Clearing the field stops later calls from using a disposed menu.
            if (null != optionsMenu)
            {
                optionsMenu.dispose();
                optionsMenu = null;
            }

            if (null != fabButton)
            {
                fabButton.dispose();
            }

            // Both helpers receive the list before the superclass call runs, while it is still
            // held here.
            app.media3.DurationFormatter.release(trackList);
            app.graphics.BitmapRecycler.releaseViewTree(trackList);
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }

        // Runs after the cleanup, even if the cleanup threw, because the exception is caught
        // above.
        super.onDestroyView();
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // save playlist to scrolling position cache
        try
        {
            // The key is the concrete class name, so each subclass keeps its own saved position.
            // The same key is used in showProgress and hideProgress.
            app.ui2.ListScrollStore.saveScroll(
                    trackList,
                    getClass().getSimpleName(),
                    -1);
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

	///
	/// private methods
	///

    /**
     * Initializes view components such as the track list and loading panel.
     */
    public void initViews()
    {
        try
        {
            // The layout from getLayoutId must contain these ids. A missing required view makes
            // the following calls throw, and the rest of the binding is skipped.
            trackList = (com.syterel.views.Views.DragNDropListView.DragNDropListView)rootView.findViewById(R.id.trackList);
            trackList.setOnItemClickListener(this);
            // The list stays hidden until setStatus is called with busy set to false.
            trackList.setVisibility(android.view.View.INVISIBLE);
            // Drag-and-drop reordering is turned off. Items are moved through the menu arrows
            // instead.
            trackList.setDraggingEnabled(false);

            // Keeps firstVisible and lastVisible current, which focusTrack relies on.
            trackList.setOnScrollListener(this);

            // status view
            loadingView = rootView.findViewById(R.id.loadingView);
            loadingView.setVisibility(android.view.View.INVISIBLE);
            statusText = (android.widget.TextView)rootView.findViewById(R.id.statusText);

            // footer that is shown while busy
            footerView = rootView.findViewById(R.id.footerContainer);

            actionButton = (android.widget.ImageButton)rootView.findViewById(R.id.actionButton);
            // Both buttons route to onClick, which only acts on the circle button id.
            actionButton.setOnClickListener(this);

            // floating action button that shows playlist options
            fabButton = (com.syterel.views.Views.CircleButton.CircleButton)rootView.findViewById(R.id.circleButton);
            fabButton.setOnClickListener(this);

            // header button that triggers the list action
            android.view.View headerButton = rootView.findViewById(R.id.headerButton);
            // The header and level-meter buttons are optional in a layout. A missing one is
            // skipped.
            if (null != headerButton)
            {
                headerButton.setOnClickListener(new PrimaryActionListener(this));
            }

            // options menu
            optionsMenu = new TrackOptionsMenu(requireContext());

            // events
            app.playback.PlaybackHub.songListeners.add(this);
            // Undone in onDestroyView. Registering twice without onDestroyView in between would add the fragment twice,
            // depending on the event implementation.
            app.playback.PlaybackHub.stateListeners.add(this);

            // image button that triggers the list action, too
            android.view.View levelMetersButton = (com.syterel.views.Views.CustomImageButton)rootView.findViewById(R.id.levelMeters);
            if (null != levelMetersButton)
            {
                levelMetersButton.setOnClickListener(new SecondaryActionListener(this));
            }

            // Runs last, after all views are bound.
            app.ui2.DisplayLayoutHelper.adjustSmallScreenHeight(requireActivity(), rootView);
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    /**
     * Marks the list item as active and scrolls it into view.
     * @param track current track
     */
    public final void focusTrack(final media.model.Song track)
    {
        try
        {
            // highlight track info
            highlightTrack(track, null);

            // compare the dislayed position to the current position
            try
            {
                // Early returns here skip the scroll only. The highlight above has already been
                // applied.
                if (null == trackList || null == track)
                {
                    return;
                }

                // listPosition holds the list position, as assigned in onToggled. The range
                // excludes the last row, which may be only partly shown. Example: firstVisible 10
                // and 8 visible rows give lastVisible 18, so positions 10 to 16 need no scroll.
                if (track.listPosition >= firstVisible && track.listPosition < lastVisible - 1)
                {
                    return;
                }
            }
            catch (final java.lang.Exception e)
            {
                logging.ErrorLogger.log(e);
                return;
            }

            // scroll the track into view
            onSongClicked(track);
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    /**
     * Updates whether the list is visible or the loading view is shown.
     * @param state string resource of the status message
     * @param busy show or hide the list
     */
    public final void setStatus(final int state, final boolean busy)
    {
        // Busy hides the list and shows the loading view. Not busy does the reverse. All four
        // views must already be bound, or this throws.
        trackList.setVisibility(
                busy ? android.view.View.INVISIBLE : android.view.View.VISIBLE);

        // activate or deactivate action buttons
        fabButton.setEnabled(!busy);
        actionButton.setEnabled(!busy);

        loadingView.setVisibility(
                busy ? android.view.View.VISIBLE : android.view.View.INVISIBLE);

        // state must be a string resource id.
        statusText.setText(getResources().getString(state));
    }

    /**
     * Plays the given track, or pauses it if it is already playing.
     * @param track track to play
     */
    public final void playTrack(final media.model.Song track)
    {
        // get player and notification controller
        PlaybackHandle player = (PlaybackHandle)app.core.AppHelper.findInstance(PlaybackHandle.class);
        playback.PlaybackController notifyController = app.cassette.seek.ServiceLocator.get(playback.PlaybackController.class);

        // If either service cannot be found, the tap does nothing.
        if (null != player && null != notifyController)
        {
            final ServiceState playbackState = player.getPlaybackState();

            // Tapping the track that is already playing toggles it to pause. Any other case ends
            // in PLAY.
            if(track.isSameTrack(currentTrack) &&
                playbackState == ServiceState.Playing)
            {
                // play button pressed on currently playing track
                notifyController.sendCommand("PAUSE");
            }
            else
            {
                // button pressed on another track
                if (!track.isSameTrack(player.getSongInfo()))
                {
                    // play track
                    notifyController.playItem(track.listPosition, track.mediaId);

                    // highlight the track and scroll to it
                    focusTrack(track);
                }
                // Also sent when the track is already loaded but paused, which resumes it.
                notifyController.sendCommand("PLAY");
            }
        }
    }

    /**
     * Updates list item highlighting when the selected track changes.
     * @param track current track
     * @param selectedView view of the track, if known
     */
    public final void highlightTrack(final media.model.Song track, final android.view.View selectedView)
    {
        if(track != null)
        {
            // remove highlighting from currently playing item
            if(currentTrack != null)
            {
                // Rows are found by listPosition minus the first visible position. Rows scrolled off
                // screen give null and are skipped.
                if(currentTrack.listPosition != track.listPosition)
                {
                    // get currently playing view
                    android.view.View view = trackList.getChildAt(currentTrack.listPosition - trackList.getFirstVisiblePosition());

                    // getChildAt returns null for an index out of range, including negative
                    // values.
                    if(view != null)
                    {
                        // remove highlighting
                        SongListAdapter.resetRow(view);
                    }
                }
                else
                {
                    // currently playing item doesn't change
                    if (currentTrack.mediaId == track.mediaId)
                    {
                        // Same position and same media id means nothing changed, so currentTrack
                        // is not reassigned.
                        return;
                    }
                }
            }

            android.view.View highlightView = selectedView;
            // A view passed in from a click is preferred over looking the row up by position.
            if (null == highlightView)
            {
                // find the view associated with track
                highlightView = trackList.getChildAt(track.listPosition - trackList.getFirstVisiblePosition());
            }

            if(highlightView != null)
            {
                // set highlight background color
                SongListAdapter.highlightRow(requireContext(), highlightView);
            }
        }

        // set currently playing item
        currentTrack = track;
    }

    ///
	/// ON CLICK HANDLER
	///

	/** {@inheritDoc} */
	@Override
	public void onClick(final android.view.View view)
    {
        try
        {
            // Only the circle button is handled. The action button and other ids fall through with
            // no effect.
            switch (view.getId())
            {
                case R.id.circleButton:
                {
                    // show playlist options popup menu
                    refreshAdapter();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
	}

    /**
     * Scrolls the list so that the given track is shown near the top.
     * @param track track to show
     */
    @Override
    public final void onSongClicked(final media.model.Song track)
    {
        try
        {
            if (null != trackList && null != track)
            {
                // Selects three rows above the track so it does not sit at the very top. Example:
                // listPosition 10 selects 7, and listPosition 1 is clamped to 0.
                trackList.setSelection(Math.max(track.listPosition - 3, 0));
            }
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    ///
	/// ON ITEM CLICK HANDLER
	///

    /** {@inheritDoc} */
    @Override
    public void onItemClick(
            final android.widget.AdapterView<?> adapter,
            final android.view.View view,
            final int position,
            final long id)
    {
        try
        {
            // A non-Song item throws ClassCastException, which is caught and reported below.
            final media.model.Song track = (media.model.Song)adapter.getItemAtPosition(position);

            if (null != track)
            {
                // play selected track
                playTrack(track);

                // update highlighting
                highlightTrack(track, view);
            }
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

	///
	/// ON HEADER CLICK HANDLER
	///

	public abstract void onActionClicked();


    ///
    /// ON SCROLL HANDLER
	///

    /** {@inheritDoc} */
    @Override
    public final void onScroll(
            final android.widget.AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount)
    {
        // set the visible items to the current first and last visible items
        firstVisible = firstVisibleItem;
        // This is an exclusive end. Example: first visible 4 and 6 rows give 10.
        lastVisible = firstVisibleItem + visibleItemCount;
    }

    /** {@inheritDoc} */
    @Override
    public final void onScrollStateChanged(
            final android.widget.AbsListView view,
            final int scrollState)
    {
    }

	///
	/// PLAYBACK EVENTS
	///
	
	/** {@inheritDoc} */
    @Override
    public final void onSongChanged(media.model.Song track)
    {
        // display current track
        focusTrack(track);
    }
    
	@Override
	public final void onPlaybackStateChanged(ServiceState state)
    {
        // highlight current view as playing or paused
        try
        {
            // get instance of selected view
            android.view.View selectedView = null;

            // The row is only found if the current track is on screen. Otherwise nothing is
            // redrawn.
            if(currentTrack != null)
            {
                // get track selected view
                selectedView = trackList.getChildAt(currentTrack.listPosition - trackList.getFirstVisiblePosition());
            }

            if(selectedView != null)
            {
                // set track state to current player status
                SongListAdapter.highlightRow(requireContext(), selectedView);
			}
		}
		catch (Exception e)
        {
            logging.ErrorLogger.log(e);
		}
	}
	
	@Override
	public final void showProgress()
    {
		// Saves the scroll position before the list is replaced, so hideProgress can restore it.
		try
        {
			// hide tracklist
			setStatus(R.string.loading_playlist, true);
			
			// save playlist to scrolling position cache
			app.ui2.ListScrollStore.saveScroll(
					trackList,
					getClass().getSimpleName(),
					-1);
		}
		catch (Exception e)
        {
			logging.ErrorLogger.log(e);
		}
	}

	@Override
	public final void hideProgress()
    {
		// The order matters. The tracks are reloaded and the list is shown before the position is
		// restored, so the restore works on the new content.
		try
        {
            // reload track data
            onToggled(false);

			// show tracklist
			setStatus(R.string.playlist_loaded, false);

			// re-apply scrolling position from cache
			app.ui2.ListScrollStore.restoreScroll(
					trackList,
					getClass().getSimpleName(),
					-1);
		}
		catch (Exception e)
        {
			logging.ErrorLogger.log(e);
		}
		
	}

	public abstract void onReload();

    @Override
    public final void setBusy(boolean busy)
    {
        try
        {
            // The footer is optional. GONE, rather than INVISIBLE, frees its space while idle.
            if(footerView != null)
            {
                footerView.setVisibility(busy ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        }
        catch (Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }

    public abstract String getListName();

    ///
	/// INNER CLASS TrackOptionsMenu
	///
	
	public final class TrackOptionsMenu
			extends app.popup2.PopupWrapper
	{
		///
		/// constructor
        ///

        public TrackOptionsMenu(final android.content.Context context)
        {
            // Menu item ids are 1 for edit, 2 for load and 3 for save. The click handler below
            // dispatches on these ids.
            app.popup.PopupMenu result = new app.popup.PopupMenu(context);

            // The alignment is read once here, so a settings change only applies to menus created
            // afterwards.
            result.alignment = app.settings.SettingsPrefs.getLandscapePlaylistAlignment();

            // popup menu items

            // save
            app.popup2.PopupMenuItem saveItem = new app.popup2.PopupMenuItem(
                    3,
                    getResources().getString(R.string.action_save),
                    app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.playlistSave));
            // Items are added in the order save, load, edit.
            result.items.add(saveItem);

            // load
            app.popup2.PopupMenuItem diskMenuItem = new app.popup2.PopupMenuItem(
                    2,
                    getResources().getString(R.string.action_load),
                    app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.actionLoad));
            result.items.add(diskMenuItem);

            // edit
            app.popup2.PopupMenuItem shuffleItem = new app.popup2.PopupMenuItem(
                    1,
                    getResources().getString(R.string.action_edit),
                    app.graphics.BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.playlistEdit));
            result.items.add(shuffleItem);

            // click handlers for popup menu list items
            result.listener = new app.popup.PopupMenu.ItemClickListener()
            {
                @Override
                public final void onItemClicked(final app.popup.PopupMenu menu, final int itemPos, final int itemId)
                {
                    try
                    {
                        final app.popup2.PopupMenuItem item = menu.getItem2(itemPos);

                        // Each branch closes the menu before opening the next screen.
                        if (itemId == 1)
                        {
                            // edit
                            menu.dismiss();
                            final TrackListFragment fragment = getOuter();

                            final FragmentManager fm = fragment.getParentFragmentManager();

                            final PlaylistScreenLauncher launcher =
                                    new PlaylistScreenLauncher();
                            launcher.run(context, fm);
                        }
                        else if (itemId == 2)
                        {
                            // load
                            menu.dismiss();
                            new app.playlist2.PlaylistFilePicker().run(context, getOuter().getParentFragmentManager());
                        }
                        else if (itemId == 3)
                        {
                            // save
                            menu.dismiss();
                            new app.playlist2.PlaylistPickerAction().run(context, getOuter().getParentFragmentManager());
                        }
                        else
                        {
                            // Reached only for an id other than 1, 2 or 3. None of the items added
                            // above uses such an id.
                            android.widget.Toast.makeText(
                                    getOuter().requireContext(),
                                    item.title + " selected",
                                    android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (final Exception e)
                    {
                        logging.ErrorLogger.log(e);
                    }
                }
            };

            // menu dismiss events
            final TrackOptionsDismissCallback callback =
                    new TrackOptionsDismissCallback();
            // The popup's dismiss events go to the wrapper itself, which holds callback as its
            // listener.
            result.popup.setOnDismissListener(result);
            result.dismissListener = callback;
            // The wrapper delegates to this popup. Calls like show rely on it being set.
            delegate = result;
        }

        ///
		/// private methods
		///

        private TrackListFragment getOuter()
        {
            // Gives the anonymous listener access to the enclosing fragment.
            return app.playlist.TrackListFragment.this;
        }
    }
}
