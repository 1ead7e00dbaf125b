/*
 * Checks the sorting, queue numbering and MediaStore mapping rules directly, without starting a
 * screen. Songs built by song carry their orderId in listPosition, and AppStartTest.titles prints
 * each as "title#listPosition", so an expected "b#0" fixes both a song's place and its position.
 * The three MediaStore tests register MediaStoreStandIn under the "media" authority, insert rows
 * built by AppStartTest.song and read them back through the LibraryQuery that ServiceLocator
 * returns.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.cassette.seek.ServiceLocator;
import app.media.sort.MediaSortUtils;
import app.model.PlaylistSortingType;
import app.music.mediastore.LibraryQuery;
import app.services.PlaybackQueue;
import host.MediaStoreStandIn;
import media.model.Song;
import tracks.TrackList;
import types.MediaOrigin;

/** The rules the app start's queue and the library pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @After
    public void endProcess() {
        PlayerPageExtrasTest.endProcess();
    }

    /**
     * Builds a library song with artist "Band" and orderId stored in listPosition, the value
     * titles prints and the index sort orders by.
     */
    static Song song(String title, String album, int orderId) {
        Song song = new Song(MediaOrigin.MediaLibrary);
        song.title = title;
        song.album = album;
        song.artist = "Band";
        song.listPosition = orderId;
        return song;
    }

    @Test
    public void sortModes() {
        TrackList songs = new TrackList();
        songs.add(song("b", "Beta", 0));
        songs.add(song("a", "The Alpha", 1));
        // "album, then track" ignores a leading article: "The Alpha" sorts as "alpha".
        MediaSortUtils.sortSongs(RuntimeEnvironment.getApplication(), PlaylistSortingType.Title, songs);
        // The title sort leaves each listPosition unchanged ("a" keeps 1), which is what lets the
        // index sort below restore the loaded order.
        assertEquals(List.of("a#1", "b#0"), AppStartTest.titles(songs));
        // "index" restores the order the songs were loaded in.
        MediaSortUtils.sortSongs(RuntimeEnvironment.getApplication(), PlaylistSortingType.Index, songs);
        // Sorting by listPosition 0 then 1 puts "b" back in front.
        assertEquals(List.of("b#0", "a#1"), AppStartTest.titles(songs));
    }

    @Test
    public void queueKeepsOrderIdsInStepWithPositions() {
        TrackList first = new TrackList();
        // Every song starts with listPosition 7, so the expected 0 and 1 can only come from the
        // queue renumbering them.
        first.add(song("a", "Alpha", 7));
        first.add(song("b", "Alpha", 7));
        PlaybackQueue.addAll(first, true);
        PlaybackQueue.add(song("c", "Alpha", 7), false);
        // Removing the head moves b to index 0 and c to index 1, and the expected list shows each
        // listPosition following its new index.
        PlaybackQueue.remove(PlaybackQueue.queue.get(0));
        assertEquals(List.of("b#0", "c#1"), AppStartTest.titles(PlaybackQueue.queue));
    }

    @Test
    public void mediaStoreColumnsMapToSongFields() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // This row gets track 4, album_id 9, duration 180000 and artist_id 1 from the helper; year
        // is added on the next line.
        android.content.ContentValues values = AppStartTest.song("Rain", "Beta", 4, 9);
        values.put("year", 1987);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AppStartTest.song("Sun", "Alpha", 1, 3));

        LibraryQuery library = ServiceLocator.get(LibraryQuery.class);
        // Only Rain has album_id 9 (Sun has 3), so the album page for 9 holds exactly one song.
        List<Song> albumSongs = library.queryTracks(PageMode.ContentByAlbum, 9).toList();
        assertEquals(1, albumSongs.size());
        Song rain = albumSongs.get(0);
        assertEquals("Rain", rain.title);
        assertEquals(180000, rain.duration);
        assertEquals(1987, rain.year);
        assertEquals(4, rain.trackNumber);
        // artworkAlbumId is filled from the album_id column.
        assertEquals(9, rain.artworkAlbumId);
        // The full content page ignores the 0 argument and returns both rows.
        assertEquals(2, library.queryTracks(PageMode.FullContent, 0).toList().size());
    }

    @Test
    public void pathSortsKeepSongsWhosePathDoesNotResolve() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        for (PlaylistSortingType mode : new PlaylistSortingType[]{
                PlaylistSortingType.FileName, PlaylistSortingType.Path, PlaylistSortingType.ParentPath}) {
            // Media ids with no MediaStore row leave song.uri null after resolving.
            TrackList songs = new TrackList();
            songs.add(song("b", "Beta", 0));
            songs.add(song("a", "Alpha", 1));
            // Nothing was inserted in this test, so 41 and 42 match no row; only the count is
            // checked, not the order.
            songs.get(0).mediaId = 41;
            songs.get(1).mediaId = 42;
            MediaSortUtils.sortSongs(RuntimeEnvironment.getApplication(), mode, songs);
            assertEquals(mode.name(), 2, songs.size());
        }
    }

    @Test
    public void albumArtistPageForUnknownArtistIsEmpty() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AppStartTest.song("Rain", "Beta", 4, 9));
        android.content.ContentValues ringtone = AppStartTest.song("Ring", "Tones", 1, 5);
        // Marks the second row as not music.
        ringtone.put("is_music", 0);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone);

        LibraryQuery library = ServiceLocator.get(LibraryQuery.class);
        // Both rows have artist_id 1, so artist 999 matches neither, and the page must be an empty
        // list.
        assertEquals(List.of(), library.queryTracks(PageMode.ContentByAlbumArtist, 999).toList());
    }
}
