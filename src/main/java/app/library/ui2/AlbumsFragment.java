/*
 * Fragment that lists songs for the whole library, for one track id, or for one folder, and queues
 * them for playback. onViewCreated calls onToggled, which starts LoadAdapterTask on the thread
 * pool. The task queries tracks off the main thread unless a list is passed in, keeps them in the
 * tracks field, and returns an adapter that onPostExecute attaches before restoring the scroll
 * position. onPause saves that position under the same key, and onDestroyView releases rows and
 * bitmaps.
 */
package app.library.ui2;

import com.syterel.compactcassetteplayer.R;

import com.syterel.compactcassetteplayer.Enums.PageMode;
import display.TileMode;

import app.cassette.seek.ServiceLocator;
import app.graphics.BitmapRecycler;
import app.listing.ItemSelectionFragment;
import app.media.sort.MediaSortUtils;
import app.music.mediastore.LibraryQuery;
import app.result.Result;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import app.ui2.ListScrollStore;
import app.ui2.ToastGravity;

import events.Broadcaster;

import toast.Toaster;

import cache.AppCache;

import app.media3.DurationFormatter;

import logging.ErrorLogger;

import media.model.Song;

import app.playback.NowPlayingEvent;

import tracks.TrackList;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.core.AppCore;

import ui.list.EpisodeListAdapter;

public class AlbumsFragment extends ItemSelectionFragment implements AdapterView.OnItemClickListener
{
    /**
     * Last loaded list, written from the background task. It is null until a load finishes, and
     * the count falls back to zero then.
     */
    public TrackList tracks;

    /**
     * Read only when pageMode is ContentByFolder, and it is empty when the arguments lack it.
     */
    public String folderPath;
    /**
     * Set to -1 when the argument is missing. It is also part of the scroll-position key.
     */
    public long trackId;

    public PageMode pageMode;
    public AbsListView listView;
    public FragmentActivity activity;
    public View emptyView;
    public View rootView;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated outside the try, so a view is still returned even when the setup below fails.
        rootView = inflater.inflate(ServiceLocator.getThemeLayoutId(), container, false);
        
        try
        {
            activity = requireActivity();
            pageMode = PageMode.FullContent;
        
            final Bundle args = getArguments();
            if (args != null)
            {
                trackId = args.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1);
                // Replaces the FullContent default with whatever the bundle holds, which is null
                // when the key is absent.
                pageMode = (PageMode)args.getSerializable("com.syterel.library.KEY_PAGE_MODE");
				folderPath = args.getString("com.syterel.library.KEY_FOLDER_PATH", "");
            }

            // Needs rootView and pageMode set first, since it reads both.
            initViews();
        } 
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
		
        return rootView;
    }

    @Override
    public final void onPositionClicked(int offset)
    {
        try
        {
            listView.setSelection(offset);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final TileMode getDefaultViewMode() { return TileMode.ListView; }

    @Override
    public final String formatCount(int songCount, boolean isPlural)
    {
        return DurationFormatter.format(requireContext(), songCount, isPlural);
    }

    @Override
    public final String getPreferenceKey()
    {
        return AlbumsFragment.class.getSimpleName();
    }

    /**
     * In selection mode this reports the inherited selectedCount, and otherwise the number of
     * loaded tracks.
     */
    @Override
    public final int getSelectedCount()
    {
        if (selectionMode)
            return selectedCount;

        return this.tracks != null ? this.tracks.size() : 0;
    }
    
    public final void initViews()
    {
        try
        {
            bindViews(rootView);

            // ABC listing applies only to the full-content page, and other modes always turn it
            // off.
            final boolean abcMode = pageMode == PageMode.FullContent ? SettingsPrefs.isAbcListing() : false;
            showResults = abcMode;

            setViewsVisible(abcMode);

            listView = ((AbsListView)rootView.findViewById(R.id.grid));
            listView.setOnItemClickListener(this);

            // The list and progress view both start hidden, and LoadAdapterTask.onPreExecute shows
            // the progress view.
            listView.setVisibility(View.INVISIBLE);

            emptyView = rootView.findViewById(R.id.progress);
            emptyView.setVisibility(View.INVISIBLE);
        } 
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
    {
        super.onItemClick(parent, itemView, position, id);

        try
        {
            // Reacts only outside selection mode and only when an EpisodeListAdapter backs the
            // list.
            if (!selectionMode && parent != null && parent.getAdapter() instanceof EpisodeListAdapter)
                onPositionChanged(itemView, position);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Queues the one song at position. playNow also broadcasts PLAYLIST_UPDATED, while queueing
     * without playing shows a toast with the title instead. Returns false when there is no item
     * there or an exception is logged.
     */
    @Override
    public final boolean applySelection(int position, boolean playNow)
    {
        try
        {
            final Song track = (Song)listView.getAdapter().getItem(position);
            if (track != null)
            {
                PlaybackQueue.add(track, playNow);

                if (playNow)
                    Broadcaster.send("PLAYLIST_UPDATED");

                AppCore.notifyToggled(NowPlayingEvent.class, false);

                if (!playNow)
                {
                    final String message = String.format(getString(R.string.action_added_playlist), track.title);
                    Toaster.show(requireContext(), message, ToastGravity.TopAtList);
                }

                return true;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return false;
    }
    
    /**
     * Queues every loaded track, or in selection mode only those flagged available, clearing each
     * flag as it is taken. The list is sorted by the current sort mode before queueing. Returns
     * true whenever tracks is non-empty, even if the selection yields no songs.
     */
    @Override
    public final boolean isActionAllowed(boolean playNow)
    {
        try
        {
            if (tracks != null && tracks.size() > 0)
            {
                TrackList trackList = (TrackList) tracks.clone();

                if (selectionMode)
                {
                    trackList = new TrackList();
                    for (Song track : tracks)
                    {
                        if (track.available)
                        {
                            track.available = false;
                            trackList.add(track);
                        }
                    }
                }
                
                if (trackList != null)
                {
                    MediaSortUtils.sortByCurrentMode(requireContext(), trackList);

                    PlaybackQueue.addAll(trackList, playNow);
                    if (playNow)
                        Broadcaster.send("PLAYLIST_UPDATED");

                    AppCore.notifyToggled(NowPlayingEvent.class, false);
                }

                return true;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return false;
    }
    
    /**
     * Loads tracks and builds the adapter on a pool thread. It returns either the adapter or the
     * caught exception in a Result, so onPostExecute branches on result.error.
     */
    public final class LoadAdapterTask extends AsyncTask<TrackList, Void, Result<EpisodeListAdapter>>
    {
        public final Context context;

        public LoadAdapterTask(Context context)
        {
            this.context = context;
        }

        @Override
        public final Result<EpisodeListAdapter> doInBackground(TrackList... tasks)
        {
            try
            {
                // A non-null argument is used as is and skips the query. If ServiceLocator has no
                // LibraryQuery, tracks stays null.
                TrackList tracks = tasks[0];
                LibraryQuery mediaLoader = (LibraryQuery)ServiceLocator.get(LibraryQuery.class);

                if (tracks == null && mediaLoader != null)
                {
                    if (pageMode == PageMode.ContentByFolder)
                        tracks = mediaLoader.queryFolderTracks(folderPath).toTrackList();
                    else
                        tracks = mediaLoader.queryTracks(pageMode, trackId).toTrackList();
                }

                // Caching the full list lets onToggled pass it back in later, which skips the
                // query.
                if (pageMode == PageMode.FullContent)
                    AppCache.songs = tracks;

                // Written on the background thread and read on the UI thread by onPostExecute and
                // the count methods.
                AlbumsFragment.this.tracks = tracks;

                final EpisodeListAdapter adapter = new EpisodeListAdapter(context, tracks);
                adapter.prefKey = AlbumsFragment.class.getSimpleName();
                return new Result<EpisodeListAdapter>(adapter);
            }
            catch (Exception e)
            {
                return new Result<EpisodeListAdapter>(e);
            }
        }

        @Override
        public final void onPreExecute()
        {
            // The progress view stays visible until onPostExecute settles the outcome.
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(Result<EpisodeListAdapter> result)
        {
            try
            {
                if (result.error == null)
                {
                    final EpisodeListAdapter adapter = result.value;
                    adapter.clickListener = AlbumsFragment.this;

                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);

                    // The key (class name, pageMode, trackId) must match the one onPause saves under,
                    // or the position is not restored.
                    ListScrollStore.restoreScrollFor((AbsListView)listView, AlbumsFragment.class.getSimpleName(), pageMode, trackId);

                    loadAdapter(context, tracks);
                } 
                else
                {
                    // On failure both views are hidden, which leaves a blank page, and the error
                    // is logged.
                    listView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);

                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public final void onToggled(boolean forceRefresh)
    {
        try
        {
            // forceRefresh reloads even when an adapter is already attached.
            if (listView.getAdapter() == null || forceRefresh)
            {
                activity.getContentResolver();

                // The task is given the root view's context, which it keeps for building the
                // adapter and loading in onPostExecute.
                final LoadAdapterTask task = new LoadAdapterTask(rootView.getContext());
                // The full-content page reuses AppCache.songs, and null there triggers a fresh
                // query.
                if (pageMode == PageMode.FullContent)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppCache.songs);
                else
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (TrackList)null);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroyView()
    {
        try
        {
            // List rows and their bitmaps are released before super.onDestroyView runs.
            DurationFormatter.release((AbsListView)listView);
            BitmapRecycler.releaseViewTree(listView);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        // Called outside the try, so the base cleanup runs even if releasing rows throws.
        super.onDestroyView();
    }

    @Override
    public final void onPause()
    {
        // The base onPause runs first, and then the position is saved under the key that
        // onPostExecute restores from.
        super.onPause();
        try
        {
            ListScrollStore.saveScrollFor(listView, AlbumsFragment.class.getSimpleName(), pageMode, trackId);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Does nothing when the adapter is already set, because onToggled is called with
        // false.
        onToggled(false);
    }
}
