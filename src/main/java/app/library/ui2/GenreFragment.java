/*
 * Lists music genres, either all of them or a set filtered by a page mode and id taken from the
 * fragment arguments, and queues the tracks of chosen genres for playback. onCreateView reads
 * pageMode and genreId, then onViewCreated calls onToggled, which starts LoadGenresTask when no
 * adapter is attached or a reload is forced. The task queries LibraryQuery unless the full-content
 * cache can be reused, writes the full list back to AppCache.genres, sets the genres field and
 * attaches an ArtistListAdapter on the main thread. AddGenreTask and AddGenresTask fetch genre
 * tracks in the background, sort them, add them to PlaybackQueue and fire a NowPlayingEvent
 * toggle. The scroll position is saved and restored per class name, page mode and genre id.
 */
package app.library.ui2;

import com.syterel.compactcassetteplayer.R;

import events.Broadcaster;
import cache.AppCache;
import app.cassette.seek.ServiceLocator;
import app.media3.DurationFormatter;
import app.graphics.BitmapRecycler;
import app.listing.ItemSelectionFragment;
import logging.ErrorLogger;
import app.media.sort.MediaSortUtils;
import com.syterel.compactcassetteplayer.Enums.PageMode;
import app.music.mediastore.LibraryQuery;
import app.playback.NowPlayingEvent;
import app.result.Result;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import toast.Toaster;
import tracks.TrackList;
import app.ui2.ListScrollStore;
import app.ui2.ToastGravity;

import media.model.Genre;

import ui.list.ArtistListAdapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import app.core.AppCore;
import com.syterel.layouts.Activities.Library.ActivityGenreContent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uses ItemSelectionFragment's selection state and helpers, and registers itself as the list's
 * click listener so taps reach onItemClick.
 */
public class GenreFragment
    extends ItemSelectionFragment
    implements AdapterView.OnItemClickListener {

    // Models

    public PageMode pageMode;

    /**
     * Read from the arguments, defaulting to -1 when the key is absent and staying 0 when there
     * are no arguments. It feeds the genre query and the scroll key.
     */
    public long genreId;
    /**
     * Set by LoadGenresTask. It holds whichever list is shown, full or filtered.
     */
    public ArrayList<Genre> genres;

    // Views

    public FragmentActivity activity;
    /**
     * Inflated in onCreateView; its context builds the adapter in LoadGenresTask.
     */
    public View rootView5;

    /**
     * A null adapter here means no load has finished yet, which onToggled uses to decide whether
     * to load.
     */
    public AbsListView listView5;
    /**
     * Shown only while LoadGenresTask is running.
     */
    public View progressView5;

    @Override
    public final void onPause() {
        // Called before the try so the base lifecycle runs even when saving the scroll throws.
        super.onPause();
        try {
            // Keying by page mode and genre id keeps a separate position for each filtered view.
            // restoreScrollFor must receive the same three values.
            ListScrollStore.saveScrollFor(this.listView5,
                    GenreFragment.class.getSimpleName(),
                    this.pageMode,
                    this.genreId);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Callbacks

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        onToggled(false); // force load if necessary
    }

    @Override
    public final String getPreferenceKey() {
        // Also used as the scroll key and adapter.prefKey.
        return GenreFragment.class.getSimpleName();
    }

    @Override
    public final void onToggled(boolean isParentSelect) {
        try {
            // isParentSelect set to true reloads even when an adapter is present.
            boolean invalidItem = null == this.listView5.getAdapter();
            if (invalidItem || isParentSelect) {
                final ContentResolver resolver = this.activity.getContentResolver();
                final Context context = this.rootView5.getContext();
                final LoadGenresTask task = new LoadGenresTask(context);
                // The full-content mode starts from the cache; any other mode queries its
                // filtered list.
                if (this.pageMode == PageMode.FullContent) {
                    // A null AppCache.genres makes the task query the library, and the result then
                    // refills the cache.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppCache.genres);
                } else if (null != this.pageMode) {
                    // The cast makes the varargs call pass an array holding one null element,
                    // which the task reads as "query". When pageMode is null, no load starts and
                    // the list stays hidden.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (ArrayList) null);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPositionClicked(final int position) {
        try {
            // Scrolls the list so the given position is shown.
            listView5.setSelection(position);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String formatCount(int count, boolean isSelection) {
        // DurationFormatter builds the count text from these string resources and the selection
        // flag.
        return DurationFormatter.formatCount(requireContext(), count,
                2131886324, 2131886326,
                2131886327,
                isSelection);
    }

    @Override
    public final int getSelectedCount() {
        // The picked count in selection mode; otherwise the number of loaded genres, or 0 before
        // loading.
        int count;
        if (selectionMode) {
            count = selectedCount;
        }
        else {
            ArrayList<Genre> models = genres;
            if (null != models) {
                count = models.size();
            }
            else {
                count = 0;
            }
        }
        return count;
    }

    @Override
    public final boolean applySelection(int index, boolean forAutoPlay) {
        try {
            final ListAdapter adapter = listView5.getAdapter();
            // The cast relies on the adapter being the one installed by LoadGenresTask.
            final Genre genre = (Genre) adapter.getItem(index);
            if (null != genre) {
                final Context context = activity.getApplicationContext();
                final ContentResolver resolver = activity.getContentResolver();
                final AddGenreTask task = new AddGenreTask();
                task.context = context;
                task.forAutoPlay = forAutoPlay;
                // Serial execute keeps queue additions in the order requested.
                task.execute(genre);

                // Manual adds show a toast naming the genre. Auto-play adds broadcast
                // PLAYLIST_UPDATED from the task instead.
                if (!forAutoPlay) {
                    final String message =
                            String.format(getString(2131886325), genre.name);
                    Toaster.show(requireContext(), message, ToastGravity.TopAtList);
                }
                // True only when a genre was found and queued. A null item falls through to false.
                return true;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public final boolean isActionAllowed(boolean isAutoPlay) {
        try {
            // Does nothing and returns false until a non-empty genre list has loaded.
            if (null != genres && genres.size() > 0) {
                final ArrayList<Genre> selectedItems = getSelectedItems(genres);
                final Context context = activity.getApplicationContext();
                final ContentResolver resolver = activity.getContentResolver();
                final AddGenresTask task = new AddGenresTask();
                task.context = context;
                task.forAutoPlay = isAutoPlay;
                // Only the subset selected through the base class is passed to the task.
                task.execute(selectedItems);
                return true;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Opens a genre only outside selection mode and only for the ArtistListAdapter that
            // LoadGenresTask installs.
            if (!selectionMode && null != parent && parent.getAdapter() instanceof ArtistListAdapter) {
                ListAdapter adapter = listView5.getAdapter();
                final Genre genre = (Genre) adapter.getItem(position);

                // The receiving activity must read the genre id under the same key used here.
                final Intent intent = new Intent(activity, ActivityGenreContent.class);
                // The genre id is passed on under the track id
                // key.
                intent.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", genre.id);
                startActivity(intent);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // GenreFragment

    public final void initViews() {
        try {
            this.bindViews(rootView5);
            // The base class's views are shown only in full-content mode with
            // SettingsPrefs.isAbcListing() on. Filtered pages never show them.
            this.showResults = pageMode == PageMode.FullContent && SettingsPrefs.isAbcListing();
            this.setViewsVisible(showResults);

            this.listView5 = (AbsListView) rootView5.findViewById(R.id.grid);
            this.listView5.setOnItemClickListener(this);
            this.listView5.setVisibility(View.INVISIBLE);

            this.progressView5 = rootView5.findViewById(R.id.progress);
            this.progressView5.setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Android

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ServiceLocator.getThemeLayoutId();
        this.rootView5 = layoutInflater.inflate(layoutId, container, false);

        try {
            this.activity = requireActivity();

            // Full content is the default when no arguments are given. When arguments exist, the
            // serialized page mode replaces it, and a missing key leaves pageMode null.
            this.pageMode = PageMode.FullContent;
            if (null != getArguments()) {
                // The id is read under the same key onItemClick writes, with -1 when it is absent.
                this.genreId = getArguments().getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1L);
                this.pageMode = (PageMode) getArguments().getSerializable("com.syterel.library.KEY_PAGE_MODE");
            }

            initViews();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return this.rootView5;
    }

    @Override
    public final void onDestroyView() {
        try {
            // Releases run before super.onDestroyView, while the list still exists.
            DurationFormatter.release(listView5);
            BitmapRecycler.releaseViewTree(listView5);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }

    /**
     * The single parameter is a cached genre list, or null, which means query with the fragment's
     * pageMode and genreId.
     */
    public final class LoadGenresTask extends AsyncTask<ArrayList, Void, Result<ArtistListAdapter>> {

        public final Context context;

        public LoadGenresTask(Context context_) {
            this.context = context_;
        }

        // Activity

        @Override
        public final void onPreExecute() {
            // Hides the old list and shows progress on the main thread before the query.
            listView5.setVisibility(View.INVISIBLE);
            progressView5.setVisibility(View.VISIBLE);
        }

        // Background

        @SuppressWarnings("unchecked")
        @Override
        public final Result<ArtistListAdapter> doInBackground(ArrayList[] params) {
            try {
                ArrayList<Genre> models = params[0];
                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);

                // pageMode and genreId are read from the fragment when the task runs, not when it
                // is created.
                if (null == models && null != query) {
                    models = query.queryGenres(pageMode, genreId).toList();
                }

                // Only the full list is cached, so a filtered page never overwrites the cache of
                // all genres.
                if (pageMode == PageMode.FullContent) {
                    AppCache.genres = models;
                }
                // Written from the background thread before the adapter is attached;
                // getSelectedCount and isActionAllowed read it afterwards.
                genres = models;

                String prefKey = GenreFragment.class.getSimpleName();
                // The adapter is built off the main thread and attached only in onPostExecute.
                ArtistListAdapter adapter = new ArtistListAdapter(context, models);
                adapter.prefKey = prefKey;

                return new Result<>(adapter);
            }
            catch (Exception e) {
                // Exceptions become an error Result, which onPostExecute logs after hiding both
                // views.
                return new Result<>(e);
            }
        }

        @Override
        public final void onProgressUpdate(Void[] values) {
        }

        // Activity

        @Override
        public final void onPostExecute(Result<ArtistListAdapter> result) {
            try {
                if (null == result.error) {
                    ArtistListAdapter adapter = result.value;
                    // Sends the adapter's clicks back to this fragment.
                    adapter.clickListener = GenreFragment.this;

                    listView5.setAdapter(adapter);
                    listView5.setVisibility(View.VISIBLE);
                    progressView5.setVisibility(View.INVISIBLE);

                    // Restored after setAdapter, using the same class name, page mode and genre id
                    // as onPause.
                    ListScrollStore.restoreScrollFor(listView5,
                            GenreFragment.class.getSimpleName(),
                            pageMode,
                            genreId);
                    // Passes the genres field, which matches the adapter in both full and filtered
                    // modes.
                    loadAdapter(this.context, genres);
                }
                else {
                    // On failure neither the list nor the progress view stays visible.
                    listView5.setVisibility(View.INVISIBLE);
                    progressView5.setVisibility(View.INVISIBLE);
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * context and forAutoPlay must be set before execute, because doInBackground reads them.
     */
    public final class AddGenreTask extends AsyncTask<Genre, Void, Result<TrackList>> {

        public Context context;
        public boolean forAutoPlay;

        @Override
        public final Result<TrackList> doInBackground(Genre[] params) {
            try {
                Genre genre = params[0];
                TrackList tracks = null;

                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
                if (null != genre && null != query) {
                    // Tracks are fetched in genre mode using the genre's id.
                    tracks = query
                            .queryTracks(PageMode.ContentByGenre, genre.id)
                            .toTrackList();
                    MediaSortUtils.sortByCurrentMode(context, tracks);
                    // forAutoPlay goes through to PlaybackQueue.addAll and also decides the
                    // broadcast below.
                    PlaybackQueue.addAll(tracks, forAutoPlay);

                    if (forAutoPlay) {
                        Broadcaster.send("PLAYLIST_UPDATED");
                    }
                }
                // tracks is null when the genre or the query service is missing, which still
                // counts as success.
                return new Result<TrackList>(tracks);
            }
            catch (Exception e) {
                return new Result<TrackList>(e);
            }
        }

        @Override
        public final void onPostExecute(Result<TrackList> result) {
            try {
                if (result.error == null) {
                    // Runs on the main thread after the queue has changed.
                    AppCore.notifyToggled(NowPlayingEvent.class, false);
                }
                else {
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    /**
     * Queues the tracks of every selected genre as one sorted batch.
     */
    public final class AddGenresTask extends AsyncTask<ArrayList, Void, Result<Boolean>> {

        public Context context;
        public boolean forAutoPlay;

        @SuppressWarnings("unchecked")
        @Override
        public final Result<Boolean> doInBackground(ArrayList[] params) {
            try {
                if (forAutoPlay) {
                    // Auto-play empties the queue first. The addAll below passes false in both
                    // modes.
                    PlaybackQueue.clear();
                }

                ArrayList<Genre> selectedItems = params[0];
                TrackList tracks = new TrackList();

                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
                if (null != selectedItems && null != query) {
                    Iterator<Genre> iterator;
                    // Iterates over a copy, so changes to the caller's list cannot disturb the
                    // loop.
                    iterator = new ArrayList<>(selectedItems).iterator();
                    while (iterator.hasNext()) {
                        Genre genre = iterator.next();
                        // Genre track lists are appended in selection order; for example, genres
                        // with 4 and 6 tracks give 10 tracks before sorting.
                        tracks.addAll(query
                                .queryTracks(PageMode.ContentByGenre, genre.id)
                                .toTrackList());
                    }

                    // Sorted once across all genres, so per-genre grouping is not kept.
                    MediaSortUtils.sortByCurrentMode(context, tracks);
                    PlaybackQueue.addAll(tracks, false);
                }
                // Sent on auto-play even if nothing was added.
                if (forAutoPlay) {
                    Broadcaster.send("PLAYLIST_UPDATED");
                }
                return new Result<>(Boolean.TRUE);
            }
            catch (Exception e) {
                return new Result<>(0, e);
            }
        }

        @Override
        public final void onPostExecute(Result<Boolean> result) {
            try {
                if (result.error == null) {
                    // Same toggle as the single-genre task, fired only when no exception occurred.
                    AppCore.notifyToggled(NowPlayingEvent.class, false);
                }
                else {
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
