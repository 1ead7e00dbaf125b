/*
 * Shows the library's music folders in a list and queues the tracks of chosen folders for
 * playback. onCreateView inflates the themed layout and initViews finds the list and progress
 * views, then onViewCreated calls onToggled, which starts LoadFoldersTask on the thread pool when
 * the list has no adapter yet or a reload is forced. The task reuses AppCache.folders or queries
 * LibraryQuery, stores the result in both the cache and the folders field, and attaches a
 * PlaylistListAdapter on the main thread. A single folder is queued through AddFolderTask and a
 * multi-selection through AddFoldersTask; each fetches tracks in the background, sorts them, adds
 * them to PlaybackQueue and then fires a NowPlayingEvent toggle. The scroll position is saved on
 * pause and restored after each load, keyed by the class's simple name.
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
import display.TileMode;
import app.music.mediastore.LibraryQuery;
import app.playback.NowPlayingEvent;
import app.result.Result;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import toast.Toaster;
import tracks.TrackList;
import app.ui2.ListScrollStore;
import app.ui2.ToastGravity;

import media.model.MusicFolder;

import ui.list.PlaylistListAdapter;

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
import com.syterel.layouts.Activities.Library.ActivityFolderContent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Relies on state and helpers from ItemSelectionFragment (selectionMode, selectedCount,
 * showResults, bindViews, setViewsVisible, getSelectedItems, loadAdapter), and registers itself as
 * the list's click listener so taps reach onItemClick.
 */
public class FolderFragment extends ItemSelectionFragment implements AdapterView.OnItemClickListener {

    // Models

    public ArrayList<MusicFolder> folders;

    // Views

    public FragmentActivity activity;
    /**
     * Inflated in onCreateView; its context is the one LoadFoldersTask uses to build the adapter.
     */
    public View rootView4;

    /**
     * Looked up as R.id.grid in initViews. A null adapter here is what onToggled reads as "not
     * loaded yet".
     */
    public AbsListView listView4;
    /**
     * Visible only between LoadFoldersTask's onPreExecute and onPostExecute.
     */
    public View progressView4;

    @Override
    public final void onPause() {
        // Called before the try so the base lifecycle runs even when saving the scroll
        // position throws.
        super.onPause();
        try {
            // The key and the -1L id must match the ones passed to restoreScroll in
            // LoadFoldersTask.onPostExecute, or the saved position is never found.
            ListScrollStore.saveScroll(listView4,
                    FolderFragment.class.getSimpleName(),
                    -1L);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Callbacks

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Passing false loads only when the list has no adapter. A freshly created view has none,
        // so it loads again, from the cache when AppCache.folders is already set.
        onToggled(false);
    }

    @Override
    public final String getPreferenceKey() {
        // Same string as the scroll key and adapter.prefKey, so stored settings and scroll state
        // share one key.
        return FolderFragment.class.getSimpleName();
    }

    @Override
    public final void onToggled(boolean isParentSelect) {
        try {
            // isParentSelect set to true forces a reload even when an adapter is already attached.
            boolean invalidItem = null == listView4.getAdapter();
            if (invalidItem || isParentSelect) {
                final ContentResolver resolver = activity.getContentResolver();
                final Context context = rootView4.getContext();
                // When AppCache.folders is non-null the task reuses that list and skips the query.
                // THREAD_POOL_EXECUTOR lets the load run in parallel instead of waiting behind
                // tasks on the serial executor that execute() uses.
                new LoadFoldersTask(context).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, AppCache.folders);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPositionClicked(final int position) {
        try {
            listView4.setSelection(position);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final TileMode getDefaultViewMode() {
        // Folders open in list mode unless another mode has been chosen.
        return TileMode.ListView;
    }

    @Override
    public final String formatCount(int count, boolean isSelection) {
        // The count text comes from DurationFormatter, using the given string resources and
        // whether the count refers to a selection.
        return DurationFormatter.formatCount(requireContext(), count,
                2131886319, 2131886321,
                2131886322,
                isSelection);
    }

    @Override
    public final int getSelectedCount() {
        // In selection mode this is the number of picked items. Otherwise it is the total loaded,
        // for example 12 once 12 folders have loaded, and 0 before the first load finishes.
        int count;
        if (this.selectionMode) {
            count = this.selectedCount;
        }
        else {
            ArrayList<MusicFolder> models = this.folders;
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
            ListAdapter adapter = this.listView4.getAdapter();
            // The adapter's items are cast to MusicFolder, so this relies on the adapter set by
            // LoadFoldersTask.
            MusicFolder folder = (MusicFolder) adapter.getItem(index);
            if (null != folder) {
                Context context = activity.getApplicationContext();
                ContentResolver resolver = activity.getContentResolver();
                AddFolderTask task = new AddFolderTask();
                task.context = context;
                task.forAutoPlay = forAutoPlay;
                // execute() runs on AsyncTask's serial executor, so successive add requests reach
                // PlaybackQueue in the order they were made.
                task.execute(folder);

                // The toast appears only for manual adds. The auto-play path broadcasts from the
                // task instead.
                if (!forAutoPlay) {
                    String message = String.format(getString(2131886320), folder.title);
                    Toaster.show(requireContext(), message, ToastGravity.TopAtList);
                }
            }
            // True whenever no exception occurs, including when the item at index is null and
            // nothing was queued.
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Reached only after an exception has been logged.
        return false;
    }

    @Override
    public final boolean isActionAllowed(boolean isAutoPlay) {
        try {
            // Does nothing and returns false until folders have loaded and the list is not empty.
            if (null != folders && folders.size() > 0) {
                // The base class narrows the loaded list to the selected items. The task receives
                // this subset, not the whole list.
                ArrayList<MusicFolder> selectedItems = getSelectedItems(folders);
                Context context = activity.getApplicationContext();
                ContentResolver resolver = activity.getContentResolver();
                AddFoldersTask task = new AddFoldersTask();
                task.context = context;
                task.forAutoPlay = isAutoPlay;
                // Runs on the same serial executor as AddFolderTask, so single and multi adds do
                // not interleave.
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
            // Opens a folder only outside selection mode and only when the clicked adapter is the
            // PlaylistListAdapter that LoadFoldersTask installs. In selection mode the click is
            // left to the base-class call above.
            if (!selectionMode && null != parent && parent.getAdapter() instanceof PlaylistListAdapter) {
                ListAdapter adapter = listView4.getAdapter();
                // Reads from listView4's adapter, which is the same adapter as parent's when the
                // click comes from this list.
                MusicFolder folder = (MusicFolder) adapter.getItem(position);

                Intent intent = new Intent(activity, ActivityFolderContent.class);
                // The folder path is passed on as the folder key.
                intent.putExtra("com.syterel.library.KEY_FOLDER_PATH", folder.path);
                startActivity(intent);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // FolderFragment

    public final void initViews() {
        try {
            this.bindViews(rootView4);
            // showResults follows SettingsPrefs.isAbcListing() and decides which of the base
            // class's views setViewsVisible shows.
            this.showResults = SettingsPrefs.isAbcListing();
            this.setViewsVisible(showResults);

            this.listView4 = (AbsListView) rootView4.findViewById(R.id.grid);
            this.listView4.setOnItemClickListener(this);
            // The list and the progress view both start hidden; LoadFoldersTask.onPreExecute shows
            // the progress view when a load begins.
            this.listView4.setVisibility(View.INVISIBLE);

            this.progressView4 = rootView4.findViewById(R.id.progress);
            this.progressView4.setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Android

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the current theme, so every themed layout must contain R.id.grid
        // and R.id.progress for initViews.
        int layoutId = ServiceLocator.getThemeLayoutId();
        this.rootView4 = layoutInflater.inflate(layoutId, container, false);

        try {
            // Inflation happens outside the try, so the root view is returned even if setup fails
            // and is only logged.
            this.activity = requireActivity();
            initViews();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return rootView4;
    }

    @Override
    public final void onDestroyView() {
        try {
            // Releases run before super.onDestroyView, while the list view and its children still
            // exist.
            DurationFormatter.release(this.listView4);
            BitmapRecycler.releaseViewTree(this.listView4);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }

    /**
     * The single parameter is either a cached folder list or null, which means query the library.
     */
    public final class LoadFoldersTask extends AsyncTask<ArrayList, Void, Result<PlaylistListAdapter>> {
        public final Context context;

        public LoadFoldersTask(Context context_) {
            context = context_;
        }

        // Activity

        @Override
        public final void onPreExecute() {
            // Runs on the main thread before doInBackground, so the stale list is hidden while
            // loading.
            listView4.setVisibility(View.INVISIBLE);
            progressView4.setVisibility(View.VISIBLE);
        }

        // Background

        @Override
        @SuppressWarnings("unchecked")
        public final Result<PlaylistListAdapter> doInBackground(ArrayList[] params) {
            try {
                ArrayList<MusicFolder> folders = params[0];
                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);

                // A supplied list is used as is. With no query service the list stays null and the
                // adapter is built from null.
                if (null == folders && null != query) {
                    folders = query.getFolders();
                }
                // Both the shared cache and this fragment's field are written from the background
                // thread. The cache lets later loads skip the query.
                AppCache.folders = folders;
                FolderFragment.this.folders = folders;

                String prefKey = FolderFragment.class.getSimpleName();
                // The adapter is built off the main thread and attached to the list only in
                // onPostExecute.
                PlaylistListAdapter adapter = new PlaylistListAdapter(context, folders);
                adapter.prefKey = prefKey;

                return new Result<>(adapter);
            }
            catch (Exception e) {
                // Exceptions become an error Result, so onPostExecute hides both views and logs
                // instead of crashing.
                return new Result<>(e);
            }
        }

        @Override
        public final void onProgressUpdate(Void[] values) {
        }

        // Activity

        @Override
        public final void onPostExecute(Result<PlaylistListAdapter> result) {
            try {
                if (null == result.error) {
                    PlaylistListAdapter adapter = result.value;
                    // Sends the adapter's clicks back to this fragment.
                    adapter.clickListener = FolderFragment.this;

                    listView4.setAdapter(adapter);
                    listView4.setVisibility(View.VISIBLE);
                    progressView4.setVisibility(View.INVISIBLE);

                    // Restored after setAdapter so the saved position refers to rows that now
                    // exist.
                    ListScrollStore.restoreScroll(listView4,
                            FolderFragment.class.getSimpleName(),
                            -1L);
                    // AppCache.folders is the list this task just stored, so the base class sees
                    // the same data as the adapter.
                    FolderFragment.this
                            .loadAdapter(this.context, AppCache.folders);
                }
                else {
                    // On failure neither the list nor the progress view stays visible.
                    listView4.setVisibility(View.INVISIBLE);
                    progressView4.setVisibility(View.INVISIBLE);
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * The context and forAutoPlay fields must be set before execute, because doInBackground reads
     * them.
     */
    public final class AddFolderTask extends AsyncTask<MusicFolder, Void, Result<TrackList>> {

        public Context context;
        public boolean forAutoPlay;

        @Override
        public final Result<TrackList> doInBackground(MusicFolder[] params) {
            try {
                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
                MusicFolder folder = params[0];
                TrackList tracks = null;

                if (null != folder && null != query) {
                    // Tracks are looked up by the folder's path.
                    tracks = query.queryFolderTracks(folder.path).toTrackList();
                    MediaSortUtils.sortByCurrentMode(context, tracks);
                    // forAutoPlay is passed through to PlaybackQueue.addAll and also decides
                    // whether PLAYLIST_UPDATED is broadcast.
                    PlaybackQueue.addAll(tracks, forAutoPlay);

                    if (forAutoPlay) {
                        Broadcaster.send("PLAYLIST_UPDATED");
                    }
                }
                // tracks stays null when the folder or the query service is missing. That still
                // counts as success, so onPostExecute fires the toggle.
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
                    // Runs on the main thread once the queue has been changed.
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
     * Queues the tracks of every selected folder as one combined, sorted batch.
     */
    public final class AddFoldersTask extends AsyncTask<ArrayList, Void, Result<Boolean>> {

        public Context context;
        public boolean forAutoPlay;

        @SuppressWarnings("unchecked")
        @Override
        public final Result<Boolean> doInBackground(ArrayList[] params) {
            try {
                if (forAutoPlay) {
                    // On auto-play the queue is emptied first, so afterwards it holds only this
                    // selection. The addAll below passes false in both modes.
                    PlaybackQueue.clear();
                }

                ArrayList<MusicFolder> selectedItems = params[0];
                TrackList tracks = new TrackList();

                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
                if (null != selectedItems && null != query) {
                    Iterator<MusicFolder> iterator;
                    // Iterates over a copy, so changes to the caller's list during the loop cannot
                    // disturb the iteration.
                    iterator = new ArrayList<>(selectedItems).iterator();
                    while (iterator.hasNext()) {
                        MusicFolder folder = iterator.next();
                        // Tracks are concatenated in selection order; for example, folders with 3
                        // and 2 tracks give 5 tracks before sorting.
                        tracks.addAll(query.queryFolderTracks(folder.path).toTrackList());
                    }

                    // The combined list is sorted once, so tracks from different folders can mix.
                    MediaSortUtils.sortByCurrentMode(context, tracks);
                    PlaybackQueue.addAll(tracks, false);
                }
                // Broadcast on auto-play even if nothing was added because the list or the query
                // service was null.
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
