/*
 * Reads music tracks from the media store and turns each row into a Song in a TrackList. The page
 * mode picks the filter: all music, one album in track order, one artist_id, every artist_id of
 * one grouped album artist, or one genre's members; other modes give an empty list. Album-artist
 * groups come from AppCache.albumArtists, or from ArtistQuery when that cache is null or empty. A
 * positive limit is added to the sort order and also stops the row loop.
 */
package app.media3;

import app.music.mediastore.MediaQueryUtils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cache.AppCache;

import types.MediaOrigin;
import com.syterel.compactcassetteplayer.Enums.PageMode;

import java.util.ArrayList;

import media.model.Artist;
import media.model.ArtistWithItems;
import media.model.Song;

import tracks.TrackList;

public final class SongQuery {

    /**
     * contentId is read per mode: album id, artist id, an id inside an album-artist group, or
     * genre id; a limit of 0 returns every row.
     */
    public static TrackList querySongs(ContentResolver contentResolver, PageMode pageType, long contentId, int limit) {
        TrackList songList = new TrackList();
        if (contentResolver != null) {

            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            PageMode currentPageType = PageMode.FullContent;

            String condition = "is_music != 0 ";

            String[] args = null;

            String sortOrder = "title_key";

            ArtistWithItems artist;

            // FullContent keeps the default URI, filter and title_key sort.
            if (pageType != currentPageType) {
                if (pageType == PageMode.ContentByAlbum) {
                    // The id is bound as a selection argument, not pasted into the filter text.
                    args = new String[]{String.valueOf(contentId)};
                    condition = "album_id=? AND is_music != 0 ";
                    sortOrder = "track";

                } else if (pageType == PageMode.ContentByArtist) {
                    args = new String[]{String.valueOf(contentId)};
                    condition = "artist_id=? AND is_music != 0 ";
                    sortOrder = "year, album_key, track";

                } else if (pageType == PageMode.ContentByAlbumArtist) {
                    // The grouped album artists carry the artist_ids; AppCache.artists holds the
                    // plain song artists.
                    ArrayList<Artist> artists = AppCache.albumArtists;
                    if (artists == null || artists.size() == 0) {
                        // The fallback groups all music with an empty album list, and its result
                        // is used only for this call.
                        artists = ArtistQuery.queryArtists(contentResolver, currentPageType, -1L, new ArrayList<>());
                    }

                    // The first group whose items hold contentId is used; when none matches, the
                    // empty list is returned.
                    artist = (ArtistWithItems) artists.stream().filter(new SongIdPredicate(contentId)).findFirst().orElse(null);
                    if (artist == null) {
                        return songList;
                    }
                    ArrayList<Long> lookupList = artist != null ? artist.items : null;
                    // Here no arguments are bound; every id of the group is written into the IN
                    // list by MediaQueryUtils.joinIds.
                    condition = artist != null ? "artist_id IN (" + MediaQueryUtils.joinIds(lookupList) + ") AND is_music != 0 " : null;
                    sortOrder = "year, album_key, track";

                } else {
                    if (pageType != PageMode.ContentByGenre) {
                        return songList;
                    }

                    // Genre mode swaps only the URI and keeps the is_music filter and title_key
                    // sort.
                    contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", contentId);
                }
            }

            // If limit is set above 0, append a LIMIT clause
            if (limit > 0) {
                // With a limit of 20, " LIMIT 20" is passed through safeSortOrder and added after
                // the sort columns.
                sortOrder += MediaQueryUtils.safeSortOrder(" LIMIT " + limit);
            }

            Cursor cursor = contentResolver.query(contentUri, (String[]) null, condition, args, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The _id index is used without a -1 check, while the other columns below are
                    // each checked.
                    int songId = cursor.getColumnIndex("_id");
                    int songTitle = cursor.getColumnIndex("title");
                    int album = cursor.getColumnIndex("album");
                    int artistIndex = cursor.getColumnIndex("artist");
                    int durationIndex = cursor.getColumnIndex("duration");
                    int releaseYearIndex = cursor.getColumnIndex("year");
                    int trackIndex = cursor.getColumnIndex("track");
                    int albumId = cursor.getColumnIndex("album_id");

                    int row = 0;
                    while (true) {
                        Song song = new Song(MediaOrigin.MediaLibrary);

                        int nextRow = row + 1;

                        // listPosition receives the zero-based row position, e.g. the third row gets
                        // 2.
                        song.listPosition = row;
                        song.mediaId = cursor.getLong(songId);

                        // A missing column leaves that field at the Song default, and text fields
                        // go through normalizeArtist.
                        if (songTitle >= 0) song.title = DurationFormatter.normalizeArtist(cursor.getString(songTitle));
                        if (album >= 0) song.album = DurationFormatter.normalizeArtist(cursor.getString(album));
                        if (artistIndex >= 0) song.artist = DurationFormatter.normalizeArtist(cursor.getString(artistIndex));
                        if (durationIndex >= 0) song.duration = cursor.getInt(durationIndex);
                        if (releaseYearIndex >= 0) song.year = cursor.getInt(releaseYearIndex);
                        if (trackIndex >= 0) song.trackNumber = cursor.getInt(trackIndex);
                        // album_id is read as an int into artworkAlbumId.
                        if (albumId >= 0) song.artworkAlbumId = cursor.getInt(albumId);

                        songList.add(song);

                        // The loop stops when the limit is reached or the cursor runs out; with a
                        // limit of 3, it stops after the third song, when nextRow is 3.
                        if (limit != 0 && nextRow >= limit || !cursor.moveToNext()) {
                            break;
                        }
                        row = nextRow;
                    }
                }

                // The cursor is closed whether or not it held rows.
                cursor.close();
            }
        }

        return songList;
    }
}
