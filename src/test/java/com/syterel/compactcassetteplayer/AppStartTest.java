package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.playlist3.PlaylistDatabase;
import app.services.PlaybackQueue;
import host.MediaStoreStandIn;
import media.model.Song;
import tracks.TrackList;
import types.MediaOrigin;

/**
 * App start as Android runs it: once the media permission is granted, App.onCreate loads the saved
 * play queue, or, when nothing is saved, queues three starter songs of the library and saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void endProcess() {
        // Uses the same process teardown as PlayerPageExtrasTest, so the next test starts without
        // this test's state.
        PlayerPageExtrasTest.endProcess();
    }

    /**
     * Granted in attachBaseContext, which runs before App.onCreate, so onCreate already sees both
     * permissions.
     */
    static final String[] MEDIA_PERMISSIONS = {"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES"};

    /** A device whose media store holds four songs, with the saved queue sort order "album, then track". */
    public static class DeviceWithSongs extends App {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // commit writes synchronously, so the sort order is stored before App.onCreate can
            // read it.
            PreferenceManager.getDefaultSharedPreferences(base).edit().putInt("PlaylistSortingType", 2).commit();
            MediaStoreStandIn store = StartShowcase.registerMediaStore(base);
            // The songs are inserted out of title order. Wind falls outside the first three
            // titles, and the rest are then reordered by album and track: Alpha/2, Beta/1, Beta/2.
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song("Rain", "Beta", 2, 7));
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song("Sun", "Alpha", 2, 3));
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song("Snow", "Beta", 1, 7));
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song("Wind", "Alpha", 1, 3));
        }
    }

    /** The same device after the user granted the media permission. */
    public static class GrantedDeviceWithSongs extends DeviceWithSongs {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // The grant comes after super, so the preferences and media store are set up in either
            // case.
            shadowOf(this).grantPermissions(MEDIA_PERMISSIONS);
        }
    }

    /** The same device after an earlier start: the user removed one starter song and moved another. */
    public static class DeviceWithSavedQueue extends DeviceWithSongs {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            TrackList saved = new TrackList();
            for (String title : new String[]{"Rain", "Sun"}) {
                Song song = new Song(MediaOrigin.MediaLibrary);
                song.title = title;
                // Positions 0 and 1. Against the starter queue Sun, Snow, Rain, Snow is removed
                // and Rain is moved to the front.
                song.listPosition = saved.size();
                saved.add(song);
            }
            // Saved before App.onCreate runs, so the start finds a queue and must not add starter
            // songs.
            new PlaylistDatabase(base).replacePlaylist(saved);
        }
    }

    /** The later start itself, with the permission granted. */
    public static class GrantedDeviceWithSavedQueue extends DeviceWithSavedQueue {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            shadowOf(this).grantPermissions(MEDIA_PERMISSIONS);
        }
    }

    static ContentValues song(String title, String album, int track, long albumId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("artist", "Band");
        values.put("artist_id", 1);
        values.put("track", track);
        // Three minutes, in milliseconds.
        values.put("duration", 180000);
        values.put("_data", "/sdcard/Music/" + title + ".mp3");
        values.put("is_music", 1);
        return values;
    }

    /** Runs the main looper until the background load has reported, or gives up after ten seconds. */
    static List<String> queueTitlesOnceLoaded() throws InterruptedException {
        // 500 rounds of about 20 ms each bound the wait at roughly ten seconds. The loop stops at
        // the first non-empty queue.
        for (int i = 0; i < 500 && (PlaybackQueue.queue == null || PlaybackQueue.queue.isEmpty()); i++) {
            // idle runs main-looper tasks posted by the background load, and the sleep gives the
            // worker thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the wait runs out with a null queue, titles throws NullPointerException and the test
        // fails here.
        return titles(PlaybackQueue.queue);
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            // "title#position" checks both the order and each stored listPosition.
            titles.add(song.title + "#" + song.listPosition);
        }
        return titles;
    }

    /** The queue is process-wide; each test starts a new process's App, so it starts empty. */
    @Before
    public void newProcess() {
        // Static state survives between tests in the same JVM, so it is cleared here.
        PlaybackQueue.queue = null;
    }

    @Test
    @Config(application = GrantedDeviceWithSongs.class)
    public void firstStartQueuesThreeStarterSongsInTheSavedSortOrderAndSavesThem() throws Exception {
        // The first three by title (Rain, Snow, Sun), then "album, then track"
        assertEquals(List.of("Sun#0", "Snow#1", "Rain#2"), queueTitlesOnceLoaded());
        // Advances the main looper's clock by five seconds, running any delayed tasks, before the
        // saved queue is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TrackList saved = new PlaylistDatabase(RuntimeEnvironment.getApplication()).loadPlaylist();
        assertEquals(List.of("Sun#0", "Snow#1", "Rain#2"), titles(saved));
    }

    @Test
    @Config(application = GrantedDeviceWithSavedQueue.class)
    public void laterStartRestoresTheEditedQueue() throws Exception {
        // Restored exactly as saved: Snow stays removed, Rain keeps its moved place, and no
        // starter songs are added.
        assertEquals(List.of("Rain#0", "Sun#1"), queueTitlesOnceLoaded());
    }

    @Test
    @Config(application = DeviceWithSavedQueue.class)
    public void nothingIsLoadedWithoutThePermission() throws Exception {
        // About half a second of looper rounds, enough for a load to report if one had started.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null and empty both mean nothing was queued.
        assertTrue(PlaybackQueue.queue == null || PlaybackQueue.queue.isEmpty());
    }
}
