package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import app.playlist3.PlaylistDatabase;
import app.services.PlaybackQueue;
import host.MediaStoreStandIn;
import media.model.Song;
import tracks.TrackList;
import types.MediaOrigin;

/**
 * App start as Android runs it: App.onCreate scans the music library into the play queue once the
 * media permission is granted, or restores the saved queue when the scan finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static final String[] MEDIA_PERMISSIONS = {"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES"};

    /** A device whose media store holds four songs, with the saved queue sort order "album, then track". */
    public static class DeviceWithSongs extends App {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            PreferenceManager.getDefaultSharedPreferences(base).edit().putInt("PlaylistSortingType", 2).commit();
            MediaStoreStandIn store = new MediaStoreStandIn();
            ProviderInfo info = new ProviderInfo();
            info.authority = "media";
            store.attachInfo(base, info);
            ShadowContentResolver.registerProviderInternal("media", store);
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
            shadowOf(this).grantPermissions(MEDIA_PERMISSIONS);
        }
    }

    /** A later start: the permission is granted, the media store gives no answer and a queue was saved. */
    public static class DeviceWithSavedQueue extends App {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            shadowOf(this).grantPermissions(MEDIA_PERMISSIONS);
            TrackList saved = new TrackList();
            for (String title : new String[]{"Wind", "Sun", "Snow"}) {
                Song song = new Song(MediaOrigin.MediaLibrary);
                song.title = title;
                song.artist = "Band";
                song.album = "Alpha";
                song.mediaId = saved.size() + 1;
                song.discNumber = saved.size();
                saved.add(song);
            }
            new PlaylistDatabase(base).replacePlaylist(saved);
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
        values.put("duration", 180000);
        values.put("_data", "/sdcard/Music/" + title + ".mp3");
        values.put("is_music", 1);
        return values;
    }

    /** Runs the main looper until the background scan has reported, or fails after ten seconds. */
    static List<String> queueTitlesOnceLoaded() throws InterruptedException {
        for (int i = 0; i < 500 && (PlaybackQueue.queue == null || PlaybackQueue.queue.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return titles(PlaybackQueue.queue);
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title + "#" + song.discNumber);
        }
        return titles;
    }

    /** The queue is process-wide; each test starts a new process's App, so it starts empty. */
    @Before
    public void newProcess() {
        PlaybackQueue.queue = null;
    }

    @Test
    @Config(application = GrantedDeviceWithSongs.class)
    public void scanFillsTheQueueInTheSavedSortOrder() throws Exception {
        assertEquals(List.of("Wind#0", "Sun#1", "Snow#2", "Rain#3"), queueTitlesOnceLoaded());
    }

    @Test
    @Config(application = DeviceWithSavedQueue.class)
    public void emptyScanRestoresTheSavedQueue() throws Exception {
        assertEquals(List.of("Wind#0", "Sun#1", "Snow#2"), queueTitlesOnceLoaded());
    }

    @Test
    @Config(application = DeviceWithSongs.class)
    public void nothingIsScannedWithoutThePermission() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PlaybackQueue.queue == null || PlaybackQueue.queue.isEmpty());
    }
}
