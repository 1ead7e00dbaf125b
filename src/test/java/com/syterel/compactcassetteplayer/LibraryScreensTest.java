/*
 * Drives the library screens on Robolectric the way a user reaches them. setUp fills
 * MediaStoreStandIn with three songs, each backed by a real WAV file in a folder named after its
 * artist, adds one genre holding the first song, and grants the media permissions. Tests open
 * screens through start, which records each controller so that tearDown can end them all. Lists
 * load off the main thread, so shown and runUntil keep idling the main looper until a tab's
 * adapter is set and its list is visible. clickMenuItem drives popup menus by finding a row by its
 * label text.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.layouts.Activities.Library.ActivityAllContent;
import com.syterel.layouts.Activities.Library.ActivityArtistContent;
import com.syterel.views.Views.SearchView.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.library.ui.MenuPagerActivity;
import app.media.api.Named;
import app.services.PlaybackQueue;
import host.MediaStoreStandIn;
import ui.fragment.ContentFragment;

/**
 * The library screens as a user reaches them: Edit in the playlist page's options menu opens the
 * full library, whose tabs list the MediaStore's songs by artist, album, song, folder and genre;
 * a search narrows a tab, an artist opens its own screen, and the menus queue what is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    // The full library's tabs
    static final int ARTISTS = 0, ALBUMS = 1, SONGS = 2, FOLDERS = 3, GENRES = 4;

    Application app;
    /**
     * Every controller that start built, in order, so tearDown can hand them all to endProcess.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        // Each row is title, artist, album; the artist also names the folder the file goes in.
        String[][] songs = {
                {"Night Drive", "The Tapes", "Side A"},
                {"Chrome Dioxide", "The Tapes", "Side A"},
                {"Auto Reverse", "Capstan", "Pinch Roller"},
        };
        long[] ids = new long[songs.length];
        for (int i = 0; i < songs.length; i++) {
            File folder = new File(app.getCacheDir(), songs[i][1]);
            folder.mkdirs();
            File file = new File(folder, songs[i][0] + ".wav");
            // Writes a real audio file at the path stored in _data, so the Folders tab has folders
            // to list.
            StartShowcase.writeWav(file, 1, 440);
            // album_id and artist_id are name lengths: "Side A" 6 and "Pinch Roller" 12, "The
            // Tapes" 9 and "Capstan" 7. So rows sharing an album or artist share an id, and
            // different ones get different ids; the track number is i + 1.
            ContentValues values = AppStartTest.song(songs[i][0], songs[i][2], i + 1, songs[i][2].length());
            values.put("artist", songs[i][1]);
            values.put("artist_id", songs[i][1].length());
            values.put("_data", file.getPath());
            // insert returns the new row's URI, and its last segment is the id the genre
            // membership below needs.
            ids[i] = Long.parseLong(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
        }
        ContentValues genre = new ContentValues();
        genre.put("name", "Synthwave");
        long genreId = Long.parseLong(app.getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genre).getLastPathSegment());
        ContentValues member = new ContentValues();
        member.put("audio_id", ids[0]);
        // Only ids[0], "Night Drive", joins the genre, so Synthwave is the only genre with a
        // member.
        app.getContentResolver().insert(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), member);
        // Granted before any screen starts, so every screen in these tests runs with the media
        // permissions.
        shadowOf(app).grantPermissions(ShowcaseActivityTest.MEDIA_PERMISSIONS);
    }

    @After
    public void tearDown() {
        PlayerPageExtrasTest.endProcess(started.toArray(new ActivityController<?>[0]));
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before the test touches it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper until done holds, giving up after 1500 rounds (15 s or more); the lists load on AsyncTask's pool. */
    static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Idling runs only main-looper tasks, so the sleep gives the background pool time to
        // finish each round.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with the message naming what never
        // happened.
        assertTrue(what, done.getAsBoolean());
    }

    static AbsListView list(MenuPagerActivity screen, int tab) {
        // A tab whose fragment is not created yet, or has no view yet, gives null, which runUntil
        // treats as not loaded.
        Fragment page = screen.pageAdapter.getFragment(tab);
        return page == null || page.getView() == null ? null : page.getView().findViewById(com.syterel.layouts.R.id.grid);
    }

    /** Shows the tab and returns the names its list shows, once loaded. */
    static List<String> shown(MenuPagerActivity screen, int tab) throws InterruptedException {
        screen.pager.setCurrentItem(tab);
        // Requires the list to be VISIBLE as well as to have an adapter before its rows are read.
        runUntil("tab " + tab + " loaded", () -> list(screen, tab) != null && list(screen, tab).getAdapter() != null
                && list(screen, tab).getVisibility() == View.VISIBLE);
        Adapter adapter = list(screen, tab).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item in these lists is read as Named, and getName is the label the row shows.
            names.add(((Named) adapter.getItem(i)).getName());
        }
        return names;
    }

    static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (media.model.Song song : PlaybackQueue.queue) {
            titles.add(song.title);
        }
        return titles;
    }

    /** Clicks the item labelled label in the popup menu shown last. */
    static void clickMenuItem(Application app, String label) {
        ShadowLooper.idleMainLooper();
        // The popup opened by the click before this call is the latest one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View row = find(popup.getContentView(), label);
        // The matched TextView may have no click listener of its own, so the walk climbs parents
        // until it reaches the view that handles the click.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View view, String label) {
        // Depth-first search in child order that returns the first TextView whose text equals
        // label, or null if none does; contentEquals compares the text by content, whatever
        // CharSequence getText returns.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row at position in the tab's list, as a finger does. */
    static void tap(MenuPagerActivity screen, int tab, int position) {
        AbsListView list = list(screen, tab);
        // getChildAt counts only the rows on screen, so position matches the adapter position only
        // while the list is scrolled to its top, as it is here.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editOpensTheLibraryWhoseTabsListArtistsAlbumsSongsFoldersAndGenres() throws Exception {
        ShowcaseActivity main = start(ShowcaseActivity.class, null);
        // Page 2 of the main screen is the playlist page, and its circle button opens the options
        // menu holding Edit.
        ContentFragment playlist = (ContentFragment) ShowcaseActivityTest.page(main, 2);
        playlist.getView().findViewById(R.id.circleButton).performClick();
        clickMenuItem(app, "Edit");
        // The library is not opened automatically; the test takes the started intent and opens it
        // itself through start.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAllContent.class.getName(), edit.getComponent().getClassName());

        ActivityAllContent library = start(ActivityAllContent.class, edit);
        String[] labels = {"Artists", "Albums", "Songs", "Folders", "Genres"};
        for (int tab = 0; tab < labels.length; tab++) {
            assertEquals(labels[tab], library.pageAdapter.items.get(tab).label);
        }
        // Artists, albums and folders are all expected in alphabetical order, with "The Tapes"
        // sorted under T.
        assertEquals(List.of("Capstan", "The Tapes"), shown(library, ARTISTS));
        assertEquals(List.of("Pinch Roller", "Side A"), shown(library, ALBUMS));
        assertEquals(List.of("Auto Reverse", "Chrome Dioxide", "Night Drive"), shown(library, SONGS));
        assertEquals(List.of("Capstan", "The Tapes"), shown(library, FOLDERS));
        assertEquals(List.of("Synthwave"), shown(library, GENRES));
    }

    @Test
    public void searchFiltersTheShownTab() throws Exception {
        ActivityAllContent library = start(ActivityAllContent.class, new Intent(app, ActivityAllContent.class));
        assertEquals(3, shown(library, SONGS).size());
        SearchView search = library.pageAdapter.getFragment(SONGS).getView().findViewById(R.id.list_search);
        // Lower-case "chrome" still matches "Chrome Dioxide", so the search ignores case.
        search.searchEditText.setText("chrome");
        search.searchIcon.performClick();
        runUntil("filtered", () -> list(library, SONGS).getAdapter().getCount() == 1);
        assertEquals("Chrome Dioxide", ((Named) list(library, SONGS).getAdapter().getItem(0)).getName());
        // Clearing the text lists everything again
        search.cancelButton.performClick();
        // After cancel the full three songs must come back, not an empty list.
        runUntil("unfiltered", () -> list(library, SONGS).getAdapter().getCount() == 3);
    }

    @Test
    public void anArtistOpensItsOwnAlbumsAndSongs() throws Exception {
        ActivityAllContent library = start(ActivityAllContent.class, new Intent(app, ActivityAllContent.class));
        assertEquals("Capstan", shown(library, ARTISTS).get(0));
        // Row 0 is Capstan, as checked above, so the tap opens Capstan's own screen.
        tap(library, ARTISTS, 0);
        Intent drillDown = shadowOf(library).getNextStartedActivity();
        assertEquals(ActivityArtistContent.class.getName(), drillDown.getComponent().getClassName());

        ActivityArtistContent artist = start(ActivityArtistContent.class, drillDown);
        // Capstan has one album, Pinch Roller, and one song, Auto Reverse; tab 0 lists albums and
        // tab 1 lists songs.
        assertEquals(List.of("Pinch Roller"), shown(artist, 0));
        assertEquals(List.of("Auto Reverse"), shown(artist, 1));
    }

    @Test
    public void addToQueueAppendsAndPlayNowReplacesTheQueue() throws Exception {
        ActivityAllContent library = start(ActivityAllContent.class, new Intent(app, ActivityAllContent.class));
        assertEquals("Chrome Dioxide", shown(library, SONGS).get(1));
        // The queue is static and may already hold songs or be null, so the appended songs are
        // counted from the size before the action.
        int before = PlaybackQueue.queue == null ? 0 : PlaybackQueue.queue.size();
        // The screen's menu queues everything the tab lists, in the queue's sort order
        library.menuButton.performClick();
        clickMenuItem(app, "Add to queue");
        runUntil("songs appended", () -> PlaybackQueue.queue != null && PlaybackQueue.queue.size() == before + 3);
        // This equals album, then track: Pinch Roller's track 3 first, then Side A's tracks 1 and
        // 2, which differs from the tab's title order.
        assertEquals(List.of("Auto Reverse", "Night Drive", "Chrome Dioxide"), queueTitles().subList(before, before + 3));

        // A tapped song offers both for itself: the one the row shows, though the queue was sorted
        tap(library, SONGS, 1);
        clickMenuItem(app, "Play now");
        runUntil("queue replaced", () -> queueTitles().equals(List.of("Chrome Dioxide")));
    }
}
