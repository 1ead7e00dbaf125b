/*
 * Shows a list of albums and lets the user open one or queue the tracks of one or more albums for
 * playback. onCreateView reads the page mode and id from the arguments and binds the views.
 * onViewCreated then calls onToggled, which starts LoadTracksTask to fill listView2 off the main
 * thread, reusing AppCache.albums in FullContent mode. A tap outside selection mode opens
 * ActivityAlbumContent. applySelection and isActionAllowed hand one album or the selected albums
 * to AddTrackTask or AddTracksTask, which query the tracks, sort them and add them to
 * PlaybackQueue. The scroll position is saved in onPause and restored after each load under the
 * same key.
 */
package app.library.ui2;

import app.cassette.seek.ServiceLocator;

import app.media3.DurationFormatter;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import cache.AppCache;

import app.music.mediastore.LibraryQuery;

import toast.Toaster;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import events.Broadcaster;

import app.result.Result;

import app.ui2.ListScrollStore;

import app.ui2.ToastGravity;

import tracks.TrackList;

import app.services.PlaybackQueue;

import app.media.sort.MediaSortUtils;

import media.model.Album;

import ui.list.TrackListAdapter;

import app.listing.ItemSelectionFragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.core.AppCore;
import com.syterel.layouts.R;
import com.syterel.layouts.Activities.Library.ActivityAlbumContent;

import java.util.ArrayList;

import app.settings.SettingsPrefs;

/**
 * items holds the albums last loaded by LoadTracksTask and is what getSelectedCount,
 * isActionAllowed and loadAdapter read. listView2, progressView2 and rootView2 are set in
 * onCreateView and initViews, so they are null before the view is created.
 */
public class AlbumTracksFragment extends ItemSelectionFragment implements AdapterView.OnItemClickListener {
    public FragmentActivity activity;
    public ArrayList<Album> items;
    /**
     * Read from the arguments, with -1 when the key is absent and 0 when there are no arguments.
     * It scopes the album query and is part of the scroll-position key.
     */
    public long musicId;
    /**
     * FullContent by default, replaced by the serialized page mode whenever arguments are present.
     * It decides whether the album cache is read and written.
     */
    public PageMode pageMode;
    public AbsListView listView2;
    public View progressView2;
    public View rootView2;

    /**
     * Queues the tracks of a single album in the background. context must be set before execute
     * because sortByCurrentMode reads it. notifyChange comes from the shift tap; it is passed to
     * PlaybackQueue.addAll and decides whether PLAYLIST_UPDATED is broadcast.
     */
    public final class AddTrackTask extends AsyncTask<Album, Void, Result<TrackList>> {
        public Context context;
        public boolean notifyChange;

        @Override
        public Result<TrackList> doInBackground(Album... params) {
            // Stays null when the album or the LibraryQuery service is missing, so the Result then
            // carries a null value and no error.
            TrackList tracks = null;
            try {
                Album album = params[0];
                LibraryQuery manager = ServiceLocator.get(LibraryQuery.class);
                if ((album != null) && (manager != null)) {
                    // The album's id is passed for the ContentByAlbum
                    // query; the same field is sent as the id extra in onItemClick.
                    tracks = manager.queryTracks(PageMode.ContentByAlbum, album.id).toTrackList();

                    // Sorting happens before queuing, so the tracks enter the queue in the order
                    // of the current sort mode.
                    MediaSortUtils.sortByCurrentMode(this.context, tracks);
                    PlaybackQueue.addAll(tracks, this.notifyChange);

                    if (this.notifyChange)
                        Broadcaster.send("PLAYLIST_UPDATED");
                }
                return new Result<>(tracks);
            } catch (Exception e) {
                // Exceptions are returned inside the Result rather than thrown, so onPostExecute
                // on the main thread can log them.
                return new Result<>(e);
            }
        }

        @Override
        public void onPostExecute(Result<TrackList> result) {
            try {
                // On success, NowPlayingEvent listeners are told through AppCore.notifyToggled
                // with false. A failure is only logged, and nothing is shown to the user.
                if (result.error == null) {
                    AppCore.notifyToggled(app.playback.NowPlayingEvent.class, false);
                } else {
                    ErrorLogger.log((result.error));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Multi-album variant. When notifyChange is true, the queue is cleared first, so the selection
     * replaces the queue instead of being appended to it.
     */
    public final class AddTracksTask extends AsyncTask<ArrayList<Album>, Void, Result<Boolean>> {
        public Context context;
        public boolean notifyChange;

        @Override
        public Result<Boolean> doInBackground(ArrayList<Album>... params) {
            try {
                // Clearing happens before any query. If a later query throws, the queue stays
                // empty and only the error is returned.
                if (this.notifyChange)
                    PlaybackQueue.clear();

                ArrayList<Album> albums = params[0];
                TrackList allTracks = new TrackList();
                LibraryQuery manager = ServiceLocator.get(LibraryQuery.class);
                if ((albums != null) && (manager != null)) {
                    // Iterates over a copy of the passed list. The tracks of all albums are
                    // gathered first and then sorted together once, rather than album by album.
                    for (Album album : new ArrayList<>(albums)) {
                        allTracks.addAll(manager.queryTracks(PageMode.ContentByAlbum, album.id).toTrackList());
                    }

                    MediaSortUtils.sortByCurrentMode(this.context, allTracks);
                    // Always passes false here. PLAYLIST_UPDATED below is sent only when
                    // notifyChange is true.
                    PlaybackQueue.addAll(allTracks, false);
                }

                if (this.notifyChange)
                    Broadcaster.send("PLAYLIST_UPDATED");
                // Reports true even when the albums or the service are missing and nothing was
                // queued.
                return new Result<>(true);
            } catch (Exception e) {
                return new Result<>(0, e);
            }
        }

        @Override
        public void onPostExecute(Result<Boolean> result) {
            try {
                if (result.error == null) {
                    AppCore.notifyToggled(app.playback.NowPlayingEvent.class, false);
                } else {
                    ErrorLogger.log((result.error));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Builds a TrackListAdapter from the album list off the main thread. onPreExecute hides the
     * list and shows progress, and onPostExecute installs the adapter and restores the scroll
     * position. doInBackground also writes the fragment's items and, in FullContent mode,
     * AppCache.albums.
     */
    public final class LoadTracksTask extends AsyncTask<ArrayList<Album>, Void, Result<TrackListAdapter>> {
        public final Context context;

        public LoadTracksTask(Context context) {
            this.context = context;
        }

        @Override
        public Result<TrackListAdapter> doInBackground(ArrayList<Album>... params) {
            try {
                ArrayList<Album> tracks = params[0];
                LibraryQuery manager = ServiceLocator.get(LibraryQuery.class);

                // The query runs only when no list was passed in; in FullContent mode,
                // onToggled passes the cached AppCache.albums, so a warm cache skips the
                // query.
                if ((tracks == null) && (manager != null)) {
                    tracks = manager.queryAlbums(pageMode, musicId).toList();

                }
                // In FullContent mode the result is written back to AppCache.albums, so the next
                // onToggled passes it in and skips the query. Other modes never touch the cache.
                if (pageMode == PageMode.FullContent) {
                    AppCache.albums = tracks;
                }
                // items is set before the adapter is built, so loadAdapter in onPostExecute and
                // the selection methods work on the same list the adapter shows.
                items = tracks;

                // The class's simple name serves as prefKey, the same value getPreferenceKey
                // returns.
                String prefKey = AlbumTracksFragment.class.getSimpleName();
                TrackListAdapter adapter = new TrackListAdapter(this.context, tracks);
                adapter.prefKey = prefKey;

                return new Result<TrackListAdapter>(adapter);
            } catch (Exception e) {
                return new Result<TrackListAdapter>(e);
            }
        }

        @Override
        public void onPreExecute() {
            listView2.setVisibility(View.INVISIBLE);
            progressView2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(Result<TrackListAdapter> result) {
            try {
                if (result.error == null) {
                    TrackListAdapter adapter = (TrackListAdapter) result.value;
                    // The fragment receives the adapter's clicks through clickListener.
                    adapter.clickListener = AlbumTracksFragment.this;

                    listView2.setAdapter(adapter);
                    listView2.setVisibility(View.VISIBLE);
                    progressView2.setVisibility(View.INVISIBLE);

                    String tag = AlbumTracksFragment.class.getSimpleName();
                    // The scroll is restored only after setAdapter, because the saved position
                    // refers to rows of the new adapter.
                    ListScrollStore.restoreScrollFor(listView2, tag, pageMode, musicId);

                    loadAdapter(this.context, AlbumTracksFragment.this.items);
                } else {
                    // On failure both the list and the progress view stay hidden, leaving the page
                    // blank. The error is only logged.
                    listView2.setVisibility(View.INVISIBLE);
                    progressView2.setVisibility(View.INVISIBLE);
                    ErrorLogger.log((result.error));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onPause() {
        // super.onPause runs before saving the scroll position, so a failure in saving cannot skip it.
        super.onPause();
        try {
            // The key is the simple class name plus pageMode and musicId, so each album scope
            // keeps its own scroll position.
            String tag = AlbumTracksFragment.class.getSimpleName();
            ListScrollStore.saveScrollFor(listView2, tag, pageMode, musicId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.onToggled(false);
    }

    @Override
    public String getPreferenceKey() {
        return AlbumTracksFragment.class.getSimpleName();
    }

    @Override
    public void onToggled(boolean value) {
        try {
            // An already loaded list is reloaded only when value is true; the call from onViewCreated passes
            // false, so it loads just the first time.
            if (listView2.getAdapter() != null && !value) return;
            //noinspection unused
            ContentResolver cr = this.activity.getContentResolver();
            // The task's context comes from the root view, so onToggled relies on onCreateView
            // having run. Before that, rootView2 and listView2 are null and the resulting
            // exception is only logged.
            Context context = rootView2.getContext();

            LoadTracksTask task = new LoadTracksTask(context);
            if (pageMode == PageMode.FullContent) {
                // THREAD_POOL_EXECUTOR runs the load in parallel with other AsyncTasks instead of
                // waiting on the serial executor. A null AppCache.albums makes the task query the
                // library.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppCache.albums);
            } else {
                // Other modes always query, since the cache holds only the full album list.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (ArrayList<Album>) null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPositionClicked(int value) {
        try {
            this.listView2.setSelection(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String formatCount(int count, boolean selected) {
        return DurationFormatter.formatCount(requireContext(), count, R.string.item_count_singular, R.string.item_count_plural, R.string.item_count_no_items, selected);
    }

    @Override
    public int getSelectedCount() {
        // In selection mode this is the number of picked rows. Otherwise it is the whole list
        // size, which is 0 before the first load.
        if (this.selectionMode)
            return this.selectedCount;

        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public boolean applySelection(int position, boolean shiftTapped) {
        try {
            Adapter adapter = this.listView2.getAdapter();
            // The row is read from the adapter rather than from items, so it matches what the list
            // currently shows.
            Album item = (Album) adapter.getItem(position);
            if (item != null) {
                Context appContext = this.activity.getApplicationContext();
                //noinspection unused
                ContentResolver cr = this.activity.getContentResolver();

                AddTrackTask task = new AddTrackTask();
                task.context = appContext;
                // A shift tap makes AddTrackTask notify listeners and broadcast PLAYLIST_UPDATED.
                // A plain tap queues silently and shows a toast with the album title instead.
                task.notifyChange = shiftTapped;
                // execute uses AsyncTask's serial executor, so albums tapped one after another are
                // added in tap order.
                task.execute(item);

                if (!shiftTapped) {
                    String msg = String.format(this.getString(R.string.single_album_modification), item.title);
                    Toaster.show(requireContext(), msg, ToastGravity.TopAtList);
                }
                // Returns true as soon as the task is started, before any track is queued. It
                // returns false when the row is null or an exception was logged.
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public boolean isActionAllowed(boolean shiftTapped) {
        try {
            // Nothing is queued, and false is returned, while the list is empty or not yet loaded.
            if (this.items != null && this.items.size() > 0) {
                ArrayList<Album> albums = getSelectedItems(this.items);
                Context appContext = this.activity.getApplicationContext();
                //noinspection unused
                ContentResolver cr = this.activity.getContentResolver();

                AddTracksTask task = new AddTracksTask();
                task.context = appContext;
                task.notifyChange = shiftTapped;
                task.execute(albums);

                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        try {
            // A row tap opens the album only outside selection mode and only when the tapped list
            // uses a TrackListAdapter. super.onItemClick above runs first in every case.
            if (this.selectionMode || (parent == null) || !(parent.getAdapter() instanceof TrackListAdapter)) return;

            Adapter adapter = this.listView2.getAdapter();
            Album album = (Album) adapter.getItem(position);

            Intent intent = new Intent(this.activity, ActivityAlbumContent.class);
            intent.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", album.id);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout id comes from ServiceLocator.getThemeLayoutId. Inflation sits outside the
        // try, so a failure there propagates instead of being logged.
        this.rootView2 = inflater.inflate(ServiceLocator.getThemeLayoutId(), container, false);
        try {
            this.activity = requireActivity();
            this.pageMode = PageMode.FullContent;

            if (this.getArguments() != null) {
                this.musicId = this.getArguments().getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1L);
                this.pageMode = (PageMode) this.getArguments().getSerializable("com.syterel.library.KEY_PAGE_MODE");
            }
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return this.rootView2;
    }

    public void initViews() {
        try {
            this.bindViews(this.rootView2);
            // The alphabet views are shown only in FullContent mode and only when
            // SettingsPrefs.isAbcListing is true.
            boolean showResults = ((this.pageMode == PageMode.FullContent) && SettingsPrefs.isAbcListing());
            this.showResults = showResults;
            setViewsVisible(showResults);

            this.listView2 = rootView2.findViewById(R.id.grid);
            this.listView2.setOnItemClickListener(this);
            // Both the list and the progress view start hidden. LoadTracksTask.onPreExecute is
            // what shows the progress view.
            this.listView2.setVisibility(View.INVISIBLE);

            this.progressView2 = this.rootView2.findViewById(R.id.progress);
            this.progressView2.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Releases the list's resources before super.onDestroyView() tears down the view.
            DurationFormatter.release(this.listView2);
            BitmapRecycler.releaseViewTree(this.listView2);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }
}
