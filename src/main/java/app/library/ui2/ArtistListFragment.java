/*
 * Shows a list of artists and lets the user open one or queue the tracks of the chosen artists.
 * onCreateView reads pageMode and musicId, and onViewCreated calls onToggled. LoadArtistsTask then
 * fills listView3 in the background, reusing AppCache.artists or AppCache.albumArtists in
 * FullContent mode depending on the group-by setting. In album-artist mode the rows may be
 * ArtistWithItems, whose items are ids. playItems turns either kind of row into a list of ids for
 * AddArtistsTask, which runs a ContentByArtist track query per id. A preference flag decides
 * whether showNotificationIfNeeded posts a delayed PlayerTask.
 */
package app.library.ui2;

import comparators.ItemComparator;

import app.cassette.seek.ServiceLocator;

import app.media3.DurationFormatter;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import enums.GroupByArtistMode;

import cache.AppCache;

import app.music.mediastore.LibraryQuery;

import app.player.PlayerTask;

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

import media.model.Artist;

import media.model.ArtistWithItems;

import ui.list.AlbumListAdapter;

import app.listing.ItemSelectionFragment;

import app.settings.SettingsPrefs;
import app.settings.PlaybackPrefs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.core.AppCore;
import com.syterel.layouts.R;
import com.syterel.layouts.Activities.Library.ActivityArtistContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ArtistListFragment extends ItemSelectionFragment implements AdapterView.OnItemClickListener {
    public FragmentActivity activity;
    /**
     * Holds plain Artist rows or ArtistWithItems rows, depending on the group-by mode at load
     * time. playItems checks the first element to tell which kind it has.
     */
    public ArrayList<? extends Artist> items;
    public long musicId;
    public PageMode pageMode;
    public AbsListView listView3;
    public View progressView3;
    public View rootView3;

    /**
     * Receives ids, not artists. For each id it runs a ContentByArtist track query, merges all the
     * results, sorts them once and adds them to PlaybackQueue. With notifyChange the queue is
     * cleared first and PLAYLIST_UPDATED is broadcast at the end.
     */
    public final class AddArtistsTask extends AsyncTask<List<Long>, Void, Result<Boolean>> {
        public Context context;
        public boolean notifyChange;

        @Override
        public Result<Boolean> doInBackground(List<Long>... params) {
            try {
                if (this.notifyChange)
                    PlaybackQueue.clear();

                List<Long> trackIds = params[0];
                TrackList allTracks = new TrackList();
                LibraryQuery manager = ServiceLocator.get(LibraryQuery.class);
                if ((trackIds != null) && (manager != null)) {
                    for (Long id : trackIds) {
                        allTracks.addAll(manager.queryTracks(PageMode.ContentByArtist, id).toTrackList());
                    }

                    MediaSortUtils.sortByCurrentMode(this.context, allTracks);
                    // Always passes false here. The broadcast below covers notification when
                    // notifyChange is true.
                    PlaybackQueue.addAll(allTracks, false);
                }

                if (this.notifyChange)
                    Broadcaster.send("PLAYLIST_UPDATED");
                // Reports true even when the id list or the service is missing and nothing was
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

    public final class LoadArtistsTask extends AsyncTask<ArrayList<Artist>, Void, Result<AlbumListAdapter>> {
        public final Context context;

        public LoadArtistsTask(Context context) {
            this.context = context;
        }

        @Override
        public Result<AlbumListAdapter> doInBackground(ArrayList<Artist>... params) {
            try {
                ArrayList<Artist> artists = params[0];
                LibraryQuery query = ServiceLocator.get(LibraryQuery.class);

                // Querying, caching and grouping happen only when no list was passed in. A cached
                // list from onToggled is used as it is, already grouped and sorted.
                if ((artists == null) && (query != null)) {
                    artists = query.queryArtists(pageMode, musicId).toList();
                    if (pageMode == PageMode.FullContent) {
                        // The ungrouped list is cached before grouping, so AppCache.artists keeps
                        // the song-artist list even in album-artist mode.
                        AppCache.artists = artists;
                    }

                    GroupByArtistMode mode = SettingsPrefs.getGroupByArtistMode();
                    if (mode == GroupByArtistMode.ByAlbumArtist) {
                        // groupByAlbumArtist receives the freshly queried list and returns the
                        // list the adapter will show.
                        artists = query.groupByAlbumArtist(pageMode, musicId, artists);
                        // Grouping can change the order, so the grouped list is sorted again with
                        // ItemComparator.
                        Collections.sort(artists, new ItemComparator());

                        if (pageMode == PageMode.FullContent) {
                            // The grouped list goes to AppCache.albumArtists, which onToggled
                            // reads whenever the mode is not BySongArtist.
                            AppCache.albumArtists = artists;
                        }
                    }
                }
                // items is set before the adapter is built, so loadAdapter and the selection
                // methods see the same rows.
                items = artists;

                String prefKey = ArtistListFragment.class.getSimpleName();
                AlbumListAdapter adapter = new AlbumListAdapter(this.context, artists);
                adapter.prefKey = prefKey;

                return new Result<AlbumListAdapter>(adapter);
            } catch (Exception e) {
                return new Result<AlbumListAdapter>(e);
            }
        }

        @Override
        public void onPreExecute() {
            listView3.setVisibility(View.INVISIBLE);
            progressView3.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(Result<AlbumListAdapter> result) {
            try {
                if (result.error == null) {
                    AlbumListAdapter adapter = (AlbumListAdapter) result.value;
                    if (adapter != null) {
                        // An active search text is reapplied to the new adapter, so a reload keeps
                        // the list filtered.
                        if (!searchView.getCriteria().isEmpty()) {
                            adapter.getFilter().filter(searchView.getCriteria());
                        }
                    }
                    adapter.clickListener = ArtistListFragment.this;

                    listView3.setAdapter(adapter);
                    listView3.setVisibility(View.VISIBLE);
                    progressView3.setVisibility(View.INVISIBLE);

                    String tag = ArtistListFragment.class.getSimpleName();
                    // Restores under the same key (tag, pageMode, musicId) that onPause saves under.
                    ListScrollStore.restoreScrollFor(listView3, tag, pageMode, musicId);

                    loadAdapter(context, ArtistListFragment.this.items);
                } else {
                    // On failure the list and the progress view both stay hidden, and the error is
                    // only logged.
                    listView3.setVisibility(View.INVISIBLE);
                    progressView3.setVisibility(View.INVISIBLE);
                    ErrorLogger.log((result.error));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The key is the simple class name plus pageMode and musicId, the same key
            // onPostExecute restores from.
            String tag = ArtistListFragment.class.getSimpleName();
            ListScrollStore.saveScrollFor(listView3, tag, pageMode, musicId);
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
        return ArtistListFragment.class.getSimpleName();
    }

    @Override
    public void onToggled(boolean value) {
        try {
            if (listView3.getAdapter() != null && !value) return;

            //noinspection unused
            ContentResolver cr = this.activity.getContentResolver();
            // The context comes from rootView3, so this relies on onCreateView having run first.
            Context context = this.rootView3.getContext();

            LoadArtistsTask task = new LoadArtistsTask(context);
            if (pageMode == PageMode.FullContent) {
                // BySongArtist picks the ungrouped cache, and any other mode picks
                // AppCache.albumArtists. A null cache entry makes the task query and group again.
                ArrayList<Artist> cached = SettingsPrefs.getGroupByArtistMode() == GroupByArtistMode.BySongArtist
                        ? AppCache.artists : AppCache.albumArtists;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cached);
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (ArrayList<Artist>) null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPositionClicked(int value) {
        try {
            this.listView3.setSelection(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores the flag that showNotificationIfNeeded checks, so no further PlayerTask is posted
     * after this call. apply() writes to disk asynchronously, but the in-memory preferences see
     * the change at once.
     */
    public void onNotificationAccepted() {
        try {
            android.content.SharedPreferences prefs = PlaybackPrefs.preferences;
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("AlbumArtistNotificationAccepted", true);
            editor.apply();
        } catch (Exception e) {
            ErrorLogger.log((e));
        }
    }

    public void showNotificationIfNeeded() {
        try {
            android.content.SharedPreferences prefs = PlaybackPrefs.preferences;

            if (!prefs.getBoolean("AlbumArtistNotificationAccepted", false)) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread. The task runs about 500 ms later.
                new Handler().postDelayed(new PlayerTask(2, this), 500);
            }
        } catch (Exception e) {
            ErrorLogger.log((e));
        }
    }

    @Override
    public String formatCount(int count, boolean selected) {
        return DurationFormatter.formatCount(requireContext(), count, R.string.artist_count_singular, R.string.artist_count_plural, R.string.artist_count_no_items, selected);
    }

    @Override
    public int getSelectedCount() {
        // In selection mode this is the number of picked rows. Otherwise it is the full list size,
        // which is 0 before loading.
        if (this.selectionMode)
            return this.selectedCount;

        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public boolean applySelection(int position, boolean shiftTapped) {
        try {
            Adapter adapter = this.listView3.getAdapter();
            Artist item = (Artist) adapter.getItem(position);
            if (item != null) {
                // An ArtistWithItems row is put in its own list so that playItems sees that type
                // first and takes the flatMap path.
                if (item instanceof ArtistWithItems) {
                    ArrayList<ArtistWithItems> lst = new ArrayList<ArtistWithItems>();
                    lst.add((ArtistWithItems) item);
                    playItems(lst, shiftTapped);
                } else {
                    ArrayList<Artist> lst = new ArrayList<Artist>();
                    lst.add(item);
                    playItems(lst, shiftTapped);
                }

                // A plain tap shows a toast with the artist title. A shift tap replaces the queue
                // silently and broadcasts instead.
                if (!shiftTapped) {
                    String msg = String.format(this.getString(R.string.single_artist_modification), item.title);
                    Toaster.show(requireContext(), msg, ToastGravity.TopAtList);
                }
                // Returns true once the task is started. It returns false when the row is null or
                // an exception was logged.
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
                ArrayList<? extends Artist> artists = getSelectedItems(this.items);
                playItems(artists, shiftTapped);

                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Expects a non-empty list, because list.get(0) throws on an empty one. The first element's
     * type decides how every element is mapped, so the list is expected to hold one kind of row.
     */
    public void playItems(ArrayList<? extends Artist> list, boolean shiftTapped) {
        Context appContext = this.activity.getApplicationContext();
        //noinspection unused
        ContentResolver cr = this.activity.getContentResolver();

        AddArtistsTask task = new ArtistListFragment.AddArtistsTask();
        task.context = appContext;
        task.notifyChange = shiftTapped;

        List<Long> trackIds;
        Artist temp = list.get(0);
        if (temp instanceof ArtistWithItems) {
            // Every row's items are flattened into a single id list. For example, rows with items
            // [1, 2] and [3] give [1, 2, 3], in that order.
            trackIds = (List) list.stream()       // convert list to stream
                    .flatMap(new TrackStreamMapper())           // get artist IDs and flatten them
                    .collect(Collectors.toList());           // collect long stream to a list
        } else {
            // The raw List cast lets the stream's collected result be handed to AddArtistsTask as
            // List<Long>.
            trackIds = (List) list.stream()       // convert list to stream
                    .map(new ArtistIdMapper())    // map to artist IDs
                    .collect(Collectors.toList());          // collect them to a list
        }

        // execute uses AsyncTask's serial executor, so successive play requests are queued in
        // order.
        task.execute(trackIds);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        try {
            // A row tap opens the artist only outside selection mode and only when the tapped list
            // uses an AlbumListAdapter. super.onItemClick has already run by this point.
            if (this.selectionMode || (parent == null) || !(parent.getAdapter() instanceof AlbumListAdapter))
                return;

            Adapter adapter = this.listView3.getAdapter();
            Artist artist = (Artist) adapter.getItem(position);

            Intent intent = new Intent(this.activity, ActivityArtistContent.class);
            // The artist's id is what is sent as the id extra, matching how albums are
            // opened.
            intent.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", artist.id);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout comes from ServiceLocator.getThemeLayoutId. Inflation sits outside the try,
        // so a failure there propagates instead of being logged.
        this.rootView3 = inflater.inflate(ServiceLocator.getThemeLayoutId(), container, false);
        try {
            this.activity = requireActivity();
            this.pageMode = PageMode.FullContent;

            if (this.getArguments() != null) {
                // Yields -1 when the key is absent, and musicId stays 0 when there are no
                // arguments at all. pageMode is replaced whenever arguments exist.
                this.musicId = this.getArguments().getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1L);
                this.pageMode = (PageMode) this.getArguments().getSerializable("com.syterel.library.KEY_PAGE_MODE");
            }
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return this.rootView3;
    }

    public void initViews() {
        try {
            this.bindViews(this.rootView3);
            // The alphabet views are shown only in FullContent mode and only when
            // SettingsPrefs.isAbcListing is true.
            boolean showResults = ((this.pageMode == PageMode.FullContent) && SettingsPrefs.isAbcListing());
            this.showResults = showResults;
            setViewsVisible(showResults);

            this.listView3 = rootView3.findViewById(R.id.grid);
            this.listView3.setOnItemClickListener(this);
            // The list starts hidden. LoadArtistsTask.onPreExecute then shows the progress view
            // until loading ends.
            this.listView3.setVisibility(View.INVISIBLE);

            this.progressView3 = this.rootView3.findViewById(R.id.progress);
            this.progressView3.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Releases the list's resources before super.onDestroyView() destroys the view.
            DurationFormatter.release(this.listView3);
            BitmapRecycler.releaseViewTree(this.listView3);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }
}
