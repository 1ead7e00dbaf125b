/*
 * Base of the track sheet fragments. On start it loads up to 15 albums into a horizontal list,
 * ranked using play counts from the playlist database, and when the load finishes it calls
 * loadDetails, which subclasses use to chain the next load. A tap on a row reaches, through
 * SongAdapter's static listeners, a SongSelectionHandler registered here, which runs
 * SaveToPlaylistTask to queue that album's tracks. The handler stays registered from a successful
 * load until onStop.
 */
package app.swipe;

import app.cassette.seek.ServiceLocator;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.AppCore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import logging.ErrorLogger;
import app.music.mediastore.LibraryQuery;
import com.syterel.compactcassetteplayer.Enums.PageMode;
import cache.AppCache;
import app.playlist3.PlaylistDatabase;
import app.result.Result;
import media.model.Album;
import app.timing.TimeRange;
import tracks.TrackList;
import app.media.sort.MediaSortUtils;
import app.services.PlaybackQueue;
import events.Broadcaster;
import app.playback.NowPlayingEvent;

public abstract class SongListFragment extends FileSheetFragment {

    public abstract void loadDetails();

    /**
     * The click handler this fragment registered in SongAdapter.listeners, if any.
     */
    private SongSelectionHandler selectionHandler;

    @Override
    public void onStart() {
        super.onStart();
        try {
            requireView();
            // Horizontal, so the songs scroll sideways.
            LinearLayoutManager manager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            binding.songs.list.setLayoutManager(manager);
            LoadSongsTask task = new LoadSongsTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    @Override
    public void onStop() {
        // The listener list is static, so without this removal it would keep the handler, its task
        // and this fragment referenced, and would keep answering taps after the fragment stops.
        if (null != selectionHandler) {
            SongAdapter.listeners.remove(selectionHandler);
            selectionHandler = null;
        }
        super.onStop();
    }

    public final class LoadSongsTask extends AsyncTask<Void, Void, Result<List<Album>>> {

        final SongListFragment owner = SongListFragment.this;

        @Override
        public final void onPreExecute() {
            try {
                binding.songs.listContainer.setVisibility(View.INVISIBLE);
                binding.songs.progressView.setVisibility(View.VISIBLE);
                binding.songs.errorView.setVisibility(View.INVISIBLE);
            } catch (Exception exc) {
                ErrorLogger.log(exc);
            }
        }

        @Override
        public final Result<List<Album>> doInBackground(Void... none) {
            try {
                // The album list is cached process-wide in AppCache, so only the first load
                // queries the library.
                ArrayList<Album> allSongs = AppCache.cachedSongs;
                if (null == allSongs) {
                    LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
                    // If no LibraryQuery is registered, allSongs stays null, and the stream call
                    // below throws and returns an error result.
                    if (null != query) {
                        allSongs = query.queryAlbums(PageMode.FullContent, -1L).toList();
                        AppCache.cachedSongs = allSongs;
                    }
                }
                // Load playback counts
                PlaylistDatabase db = new PlaylistDatabase(requireContext());
                // TrackLookup matches entries to albums by comparing startTime with the album id,
                // and albums with no entry still take part. With 40 albums, 15 are kept; with 8,
                // all 8 are kept.
                ArrayList<TimeRange> counts = db.getPlaybackCounts();
                // Keep the first 15 songs in the comparator's order
                List<Album> result = allSongs.stream()
                                             .map(new TrackLookup(counts))
                                             .sorted(new TrackMatch.ByPlayCount())
                                             .limit(15L)
                                             .map(new TrackMatch.ToTrack())
                                             .collect(Collectors.toList());
                return new Result<>(result);
            } catch (Exception exc) {
                return new Result<>(exc);
            }
        }

        @Override
        public final void onPostExecute(Result<List<Album>> result) {
            try {
                // All three views are hidden first, and then either the error view or the list
                // container is shown.
                binding.songs.listContainer.setVisibility(View.INVISIBLE);
                binding.songs.progressView.setVisibility(View.INVISIBLE);
                binding.songs.errorView.setVisibility(View.INVISIBLE);
                // Check for errors
                if (null != result.error) {
                    binding.songs.errorView.setVisibility(View.VISIBLE);
                    ErrorLogger.log(result.error);
                    return;
                }
                List<Album> allAlbums = result.value;
                // An empty library is shown as the error view, and no adapter or handler is set
                // up.
                if ((null == allAlbums) || (allAlbums.size() <= 0)) {
                    binding.songs.errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // Create and assign adapter to the list
                Context context = requireContext();
                SongAdapter adapter = new SongAdapter();
                SongAdapter.contextRef = new SoftReference<>(context);
                adapter.songs = allAlbums;
                binding.songs.list.setAdapter(adapter);
                binding.songs.listContainer.setVisibility(View.VISIBLE);
                // Register the click handler
                if (null != selectionHandler) {
                    // Drops the handler of an earlier load, so a fragment that starts again does
                    // not hold two handlers and queue an album twice per tap.
                    SongAdapter.listeners.remove(selectionHandler);
                }
                selectionHandler = new SongSelectionHandler(LoadSongsTask.this);
                SongAdapter.listeners.add(selectionHandler);
            } catch (Exception exc) {
                binding.songs.errorView.setVisibility(View.VISIBLE);
                ErrorLogger.log(exc);
            } finally {
                // Runs whether the songs loaded, failed or threw, so the details load never
                // depends on the song list.
                loadDetails();
            }
        }
    }

    public final class SaveToPlaylistTask extends AsyncTask<Album, Void, Result<TrackList>> {

        public final Context context;
        /**
         * Passed to PlaybackQueue.addAll; when true, a PLAYLIST_UPDATED broadcast also follows the
         * queuing.
         */
        public boolean notifyOnSave = false;

        public SaveToPlaylistTask(Context context) {
            this.context = context;
        }

        @Override
        public final Result<TrackList> doInBackground(Album... tracks) {
            try {
                // Only the first argument is used; executing without one throws and comes back as
                // an error result.
                Album track = tracks[0];
                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
                TrackList trackList = null;
                // A null album or a missing query leaves trackList null. onPostExecute still
                // treats that as success and closes the sheet.
                if ((null != track) && (null != query)) {
                    // The album's id is passed as the key for the album lookup.
                    trackList = query.queryTracks(PageMode.ContentByAlbum, track.id).toTrackList();
                    // The album's tracks are put in the current sort order before they are queued.
                    MediaSortUtils.sortByCurrentMode(context, trackList);
                    PlaybackQueue.addAll(trackList, notifyOnSave);
                    if (notifyOnSave) {
                        Broadcaster.send("PLAYLIST_UPDATED");
                    }
                }
                return new Result<>(trackList);
            } catch (Exception exc) {
                return new Result<>(exc);
            }
        }

        @Override
        public final void onPostExecute(Result<TrackList> result) {
            try {
                // Check for errors
                if (null != result.error) {
                    ErrorLogger.log(result.error);
                    return;
                }
                // Runs on the main thread after the queue update. An error result keeps the sheet
                // open and is only logged.
                dismiss();
                AppCore.notifyToggled(NowPlayingEvent.class, false);
            } catch (Exception exc) {
                ErrorLogger.log(exc);
            }
        }
    }
}
