package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.cassette.seek.ServiceLocator;
import app.core.AppCore;
import app.dialogs.ChoiceDialog;
import app.dialogs.TextInputDialog;
import app.media4.MediaItem;
import app.media4.MediaProvider;
import app.model.PlaylistSortingType;
import app.playlist3.PlaylistDatabase;
import app.playlist.PlaylistTaskCallback;
import app.popup2.PopupMenuItem;
import app.popup2.NavigationPopup;
import app.services.PlaybackQueue;
import app.settings.AppInstancePrefs;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import media.model.PlaylistInfo;
import host.MediaStoreStandIn;
import media.model.Song;
import tracks.TrackList;
import ui.fragment.ContentFragment;
import ui.list2.SongViewHolder;

/**
 * The queue page (ContentFragment) as the user works it on ShowcaseActivity: a tap on a song, the
 * row menu, the multi-select bar, sorting and clean-up, over songs of the test's own in the
 * MediaStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QueuePageTest.DeviceWithSongs.class)
public class QueuePageTest {
    /** The media store's songs, in track order; the first three are put in the queue. */
    static final String[] TITLES = {"Chrome", "Auto Reverse", "Bias", "Dolby"};
    /**
     * Stored in the "year" column; sorting the three queued songs by year gives Bias (1979),
     * Chrome (1990), Auto Reverse (1994), the order the sort test expects.
     */
    static final int[] YEARS = {1990, 1994, 1979, 1985};
    /**
     * Only songs 0 to 2 are queued, so Dolby stays in the store but out of the queue until the
     * playlist test loads it.
     */
    static final int QUEUED = 3;

    /** A device whose media store holds the test's songs, with the media permissions granted. */
    public static class DeviceWithSongs extends App {
        /**
         * Runs before the application's onCreate, so the songs and the grant are in place before
         * anything the app starts at launch reads the store.
         */
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            MediaStoreStandIn store = StartShowcase.registerMediaStore(base);
            for (int i = 0; i < TITLES.length; i++) {
                // Each song's file is named by its index, so songFile(i) later finds the same file
                // the store row points at.
                ContentValues values = StartShowcase.wavSong(songFile(base, i), 1, i + 1, TITLES[i], "The Tapes", "Side A");
                // All songs share one artist and one album id.
                values.put("artist_id", 1);
                values.put("album_id", 1);
                values.put("year", YEARS[i]);
                values.put("is_music", 1);
                store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Granted on the application, so the activity's start finds the media permissions
            // already held.
            shadowOf(this).grantPermissions(ShowcaseActivityTest.MEDIA_PERMISSIONS);
        }
    }

    /**
     * One fixed path per index in the cache dir: the store rows, the queue and the playlist file
     * all name songs through it.
     */
    static File songFile(Context context, int i) {
        return new File(context.getCacheDir(), "song" + i + ".wav");
    }

    ActivityController<ShowcaseActivity> controller;
    ShowcaseActivity activity;
    ContentFragment page;

    @Before
    public void setUp() throws Exception {
        controller = startWithTestSongs();
        activity = controller.get();
        // Page 2 is cast to the queue page; the cast fails if the pager order changes.
        page = (ContentFragment) ShowcaseActivityTest.page(activity, 2);
    }

    /** Starts the app past its agreement and puts the test's songs in the queue. */
    static ActivityController<ShowcaseActivity> startWithTestSongs() throws Exception {
        // These are static fields, so they are set before every start instead of relying on what
        // an earlier test left.
        AppInstancePrefs.userAgreementAccepted = true;
        AppInstancePrefs.userAgreementLoaded = true;
        PlaybackPrefs.loadingCountLoaded = false;
        ActivityController<ShowcaseActivity> controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        // The songs go in after setup, so the page already exists to be told of them.
        queueTestSongs(controller.get());
        idle();
        return controller;
    }

    @After
    public void tearDown() {
        PlayerPageExtrasTest.endProcess(controller);
    }

    /**
     * Waits for whatever the app's start loads into the queue, then puts the test's songs in it as
     * the app does with picked files: each file made a song by the MediaProvider, then the page told.
     */
    static void queueTestSongs(Context context) throws Exception {
        // Queuing before the start's scan is done could let its result land after the test's
        // songs.
        runUntil("the start's library load is done", () -> App.instance.libraryScan == null);
        MediaProvider provider = ServiceLocator.get(MediaProvider.class);
        TrackList songs = new TrackList();
        for (int i = 0; i < QUEUED; i++) {
            File file = songFile(context, i);
            songs.add(provider.toSong(context, new MediaItem(Uri.fromFile(file), 0, file.getPath())));
        }
        // The queue's listeners hear of the change from another thread: the test goes on once they have
        boolean[] told = {false};
        // A one-element array, because the lambda can only capture an effectively final local.
        PlaybackQueue.QueueListener listener = () -> told[0] = true;
        PlaybackQueue.listeners.add(listener);
        PlaybackQueue.addAll(songs, true);
        AppCore.notifyToggled(PlaylistTaskCallback.class, false);
        runUntil("the queue's listeners told", () -> told[0]);
        // The listener list is static; leaving the listener in would keep writing into this test's
        // array on later queue changes.
        PlaybackQueue.listeners.remove(listener);
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms, running every task due within it, delayed
        // posts included.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        // 500 and 20 multiply to the ten seconds (10 000 ms).
        ShowcaseActivityTest.runUntil(what, done, 500, 20);
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /** The titles the page's list shows. */
    static List<String> rows(ContentFragment page) {
        // Reads the adapter rather than child views, so rows scrolled off screen still count.
        ListAdapter adapter = page.trackList.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Song) adapter.getItem(i)).title);
        }
        return titles;
    }

    View row(int position) {
        // Without a measure and layout the list has no child views and getChildAt returns null.
        page.trackList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.trackList.layout(0, 0, 480, 800);
        // Children exist only for visible rows, so the position is made relative to the first one;
        // a row off screen gives null.
        return page.trackList.getChildAt(position - page.trackList.getFirstVisiblePosition());
    }

    void tapRow(int position) {
        page.trackList.performItemClick(row(position), position, position);
        idle();
    }

    /** Opens the row's menu with the button on the row. */
    void rowMenu(int position) {
        ((SongViewHolder) row(position).getTag()).menuButton.performClick();
        idle();
    }

    /** Opens the page's menu with its action button and taps one of its items. */
    void pageMenu(int title) {
        page.actionButton.performClick();
        // The item title comes from the string resource, so the test follows the app's own text.
        tapItem(((ui.popup.ListPopup) page.menu.delegate).getListView(), activity.getString(title));
    }

    /** Taps the item with this title in a shown popup menu, through the click listener of its row. */
    static void tapItem(AbsListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first item with a matching title is the one tapped.
            if (title.equals(((PopupMenuItem) adapter.getItem(i)).title)) {
                // The row's listener may sit on an inner view, so click searches the row; the
                // assert fails if no view in it takes clicks.
                assertTrue(click(adapter.getView(i, null, list)));
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /**
     * Depth first: the first view with a click listener gets the click and its result is returned;
     * a leaf without one returns false.
     */
    static boolean click(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        // The instanceof test in the condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    void click(int button) {
        page.rootView.findViewById(button).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(ShowcaseActivity activity, String tag) {
        // Dialogs shown through the fragment manager are committed later; without the idle
        // findFragmentByTag still returns null.
        idle();
        // Returns null when no dialog has the tag; a dialog of another type fails with a
        // ClassCastException where the caller assigns it.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void confirm(ShowcaseActivity activity, String tag) {
        dialog(activity, tag).getDialog().findViewById(R.id.positive_button).performClick();
        idle();
    }

    static List<String> playlistTitles(Context context, String name) {
        // The first playlist with that name wins; null comes back when none has it.
        for (PlaylistInfo playlist : new PlaylistDatabase(context).getUserPlaylists()) {
            if (playlist.name.equals(name)) {
                return titles(new PlaylistDatabase(context).getUserPlaylistTracks(playlist.id));
            }
        }
        return null;
    }

    boolean selecting() {
        // Selection mode shows the selection bar and hides the main bar; both must hold.
        return page.rootView.findViewById(R.id.listSelectionOptions).getVisibility() == View.VISIBLE
                && page.rootView.findViewById(R.id.listMainUi).getVisibility() == View.GONE;
    }

    @Test
    public void aTapPlaysThatSong() {
        // Dolby is in the store but was never queued.
        assertEquals(List.of("Chrome", "Auto Reverse", "Bias"), rows(page));
        // Drains the services started so far, so the next reads see only what the tap sends.
        while (shadowOf(activity.getApplication()).getNextStartedService() != null) {
            // the commands sent while starting
        }
        page.trackList.performItemClick(row(2), 2, 2);

        // The playback service is told to choose that song of the queue, then to play
        Intent choose = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.syterel.compactcassetteplayer.CHOOSE_TRACK", choose.getAction());
        // The order id is the queue position tapped, and the music id is that queue entry's
        // mediaId.
        assertEquals(2, choose.getIntExtra("KEY_TRACK_ORDER_ID", -1));
        assertEquals(PlaybackQueue.queue.get(2).mediaId, choose.getLongExtra("KEY_TRACK_MUSIC_ID", -1));
        // PLAY must be the very next command after CHOOSE_TRACK.
        assertEquals("com.syterel.compactcassetteplayer.PLAY", shadowOf(activity.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void theRowMenuMovesASongUpAndDownAndDeletesItOnceConfirmed() {
        rowMenu(1);
        NavigationPopup menu = (NavigationPopup) page.trackMenu.delegate;
        assertTrue(menu.popup.isShowing());
        // Moves Auto Reverse from position 1 to 0; the two moves down then take it 0 to 1 to 2.
        menu.topNav.performClick();
        assertEquals(List.of("Auto Reverse", "Chrome", "Bias"), titles(PlaybackQueue.queue));
        menu.bottomNav.performClick();
        menu.bottomNav.performClick();
        assertEquals(List.of("Chrome", "Bias", "Auto Reverse"), titles(PlaybackQueue.queue));
        assertEquals(titles(PlaybackQueue.queue), rows(page));
        // On the last row the menu offers no further move down
        assertFalse(menu.bottomEnabled);

        // Row 0 is now Chrome.
        rowMenu(0);
        tapItem(menu.getListView(), activity.getString(R.string.action_delete));
        // Nothing is removed until the dialog is confirmed.
        assertEquals(3, PlaybackQueue.queue.size());
        confirm(activity, "removeTrack");
        assertEquals(List.of("Bias", "Auto Reverse"), titles(PlaybackQueue.queue));
        assertEquals(List.of("Bias", "Auto Reverse"), rows(page));
        // Positions are renumbered after the removal: Auto Reverse, now at index 1, has
        // listPosition 1.
        assertEquals(1, PlaybackQueue.queue.get(1).listPosition);
    }

    @Test
    public void multiSelectMarksAllOrNoneAndSavesTheMarkedSongsAsAPlaylist() {
        pageMenu(R.string.menu_select);
        assertTrue(selecting());
        click(R.id.selectAllButton);
        // All three queued songs are marked.
        assertEquals("3", page.countView.getText().toString());
        click(R.id.deselectAllButton);
        assertEquals("0", page.countView.getText().toString());
        // With nothing marked there is nothing to save
        click(R.id.addToPlaylistButton);
        assertNull(dialog(activity, "askPlaylistName"));

        // While selecting, a tap marks the song instead of playing it
        tapRow(0);
        tapRow(2);
        assertEquals("2", page.countView.getText().toString());
        click(R.id.addToPlaylistButton);
        TextInputDialog names = dialog(activity, "askPlaylistName");
        names.inputField.setText("Picks");
        names.okButton.performClick();
        idle();
        assertEquals(List.of("Chrome", "Bias"), playlistTitles(activity, "Picks"));
        // Saving ends selection mode and leaves the queue as it was.
        assertFalse(selecting());
        assertEquals(3, PlaybackQueue.queue.size());
    }

    @Test
    public void removingTheMarkedSongsAsksFirst() {
        pageMenu(R.string.menu_select);
        // Rows 1 and 2 are Auto Reverse and Bias, leaving Chrome.
        tapRow(1);
        tapRow(2);
        click(R.id.removeFromPlaylistButton);
        // Still three until the removal is confirmed.
        assertEquals(3, PlaybackQueue.queue.size());
        confirm(activity, "removeFromPlaylist");
        assertEquals(List.of("Chrome"), titles(PlaybackQueue.queue));
        assertEquals(List.of("Chrome"), rows(page));
        assertFalse(selecting());
    }

    @Test
    public void sortOrdersTheQueueByTheChosenMode() throws Exception {
        // Sort modes are found by their names in the string array, not by a fixed index.
        List<String> names = java.util.Arrays.asList(activity.getResources().getStringArray(R.array.sort_items));
        sortBy(names.indexOf("Title"));
        List<String> byTitle = List.of("Auto Reverse", "Bias", "Chrome");
        // The sort completes after the tap, so the test waits until both the queue and the rows
        // show the order.
        runUntil("sorted by title", () -> titles(PlaybackQueue.queue).equals(byTitle) && rows(page).equals(byTitle));
        assertEquals(PlaylistSortingType.Title, SettingsPrefs.getPlaylistSortingType());

        // The entry at index 3 is named for what it orders by: the year the library gives each song
        assertEquals("Year", names.get(3));
        sortBy(3);
        List<String> byYear = List.of("Bias", "Chrome", "Auto Reverse");
        runUntil("sorted by year", () -> titles(PlaybackQueue.queue).equals(byYear) && rows(page).equals(byYear));
        assertEquals(PlaylistSortingType.Year, SettingsPrefs.getPlaylistSortingType());
    }

    /** Picks the sort mode at this index of the page menu's Sort dialog. */
    void sortBy(int index) {
        pageMenu(R.string.menu_sort);
        ChoiceDialog modes = dialog(activity, "chooseSortingType");
        // A row view is built for the index so the click goes through the list's item listener.
        modes.listView.performItemClick(modes.listView.getAdapter().getView(index, null, modes.listView), index, index);
    }

    @Test
    public void aPlaylistLineWhoseContentUriGivesNoPathDoesNotStopTheRestLoading() throws Exception {
        // The provider is unknown, so the line's uri converts to no file path while the queue holds songs;
        // as on a device, the metadata retriever refuses a null path
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource((String) null), new IllegalArgumentException("null path"));
        // Two lines: a content uri of a provider no one serves, then the path of the unqueued
        // Dolby file.
        File list = PlaylistsTest.write(new File(activity.getCacheDir(), "gone.m3u"),
                "content://app.gone.provider/track\n" + songFile(activity, 3) + "\n");
        // Delivered to the running activity as a new VIEW intent, as when a playlist file is
        // opened.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(list), "audio/x-mpegurl"));
        runUntil("the playlist loaded", () -> titles(PlaybackQueue.queue).contains("Dolby"));
        // The loaded playlist replaces the queue: the three earlier songs are gone and the
        // unresolved line adds nothing.
        assertEquals(List.of("Dolby"), titles(PlaybackQueue.queue));
        assertEquals(List.of("Dolby"), rows(page));
    }

    @Test
    public void cleanUpEmptiesTheQueueOnceConfirmed() {
        pageMenu(R.string.menu_cleanup);
        // Still three until the clean-up is confirmed.
        assertEquals(3, PlaybackQueue.queue.size());
        confirm(activity, "cleanUpPlaylist");
        assertTrue(PlaybackQueue.queue.isEmpty());
        assertTrue(rows(page).isEmpty());
    }
}
