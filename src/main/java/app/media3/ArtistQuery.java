/*
 * Builds the artist list from the Android media store by grouping music rows under their album
 * artist, or under the track artist when the album artist is empty, and collecting each group's
 * distinct artist_id values. The rows come from all external audio or from one genre's members;
 * other page modes return an empty list without querying. After grouping, each group is matched
 * against the passed album entries through ArtistSongFilter, taking the largest albumCount and
 * adding up songCount.
 */
package app.media3;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import media.model.Artist;
import media.model.ArtistWithItems;

public final class ArtistQuery {

    /**
     * Once the query runs, albums is streamed without a null check, so it must not be null; an
     * empty list leaves every group's counts untouched.
     */
    public static ArrayList<Artist> queryArtists(ContentResolver contentResolver, PageMode pageType, long genreId, ArrayList<Artist> albums) {
        ArrayList<Artist> artistList = new ArrayList<>();
        if (contentResolver != null) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = "title_key";
            if (pageType == PageMode.FullContent) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (pageType == PageMode.ContentByGenre) {
                // Genre mode reads the member rows of genreId on the external volume.
                uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
            } else {
                // Any other page mode returns the empty list before touching the resolver.
                return artistList;
            }

            String where = "is_music != 0 ";
            HashMap<Integer, ArtistWithItems> artistMap = new HashMap<Integer, ArtistWithItems>();
            // A null projection asks for every column, and only rows with is_music set are kept.
            Cursor cursor = contentResolver.query(uri, (String[])null, where, (String[])null, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int albumArtistIndex = cursor.getColumnIndex("album_artist");
                    int artistIdIndex = cursor.getColumnIndex("artist_id");
                    int artistIndex = cursor.getColumnIndex("artist");
                    // A missing column (-1) makes every row be skipped.
                    if (albumArtistIndex >= 0 && artistIdIndex >= 0 && artistIndex >= 0) {
                        do {
                            long artistId = cursor.getLong(artistIdIndex);
                            String artist = cursor.getString(artistIndex);
                            String albumArtist = cursor.getString(albumArtistIndex);
                            // A non-empty album artist wins, so a track by "A feat. B" on an album
                            // credited to "A" is grouped under "A".
                            if (!TextUtils.isEmpty(albumArtist)) {
                                artist = albumArtist;
                            }

                            // normalizeArtist turns null, blank or "<unknown>" names into
                            // unknownValue, so all such rows share one group.
                            artist = DurationFormatter.normalizeArtist(artist);
                            int hash = artist.hashCode();
                            ArtistWithItems localArtist;
                            // Groups are keyed by the name's hashCode, and the first row of a
                            // group sets its id.
                            if (!artistMap.containsKey(hash)) {
                                localArtist = new ArtistWithItems();
                                localArtist.items = new ArrayList<>();
                                localArtist.title = artist;
                                localArtist.id = artistId;
                                artistMap.put(artist.hashCode(), localArtist);
                            } else {
                                localArtist = artistMap.get(hash);
                            }

                            if (localArtist != null) {

                                // items keeps each artist_id once; rows with ids 5, 7, 5 give
                                // items [5, 7].
                                if (!localArtist.items.contains(artistId)) {
                                    localArtist.items.add(artistId);
                                }
                            }
                        } while(cursor.moveToNext());
                    }
                }

                cursor.close();
            }

            Iterator<ArtistWithItems> iterator = artistMap.values().iterator();

            while(iterator.hasNext()) {
                ArtistWithItems artistItem = iterator.next();
                // ArtistSongFilter keeps the album entries whose id appears in this group's items.
                List<Artist> localAlbums = albums.stream().filter(new ArtistSongFilter(artistItem)).collect(Collectors.toList());
                for(Artist album : localAlbums) {
                    // For two matches with albumCount 2 and 3 and songCount 10 and 4, albumCount
                    // becomes at least 3 and songCount grows by 14.
                    artistItem.albumCount = Math.max(artistItem.albumCount, album.albumCount);
                    artistItem.songCount += album.songCount;
                }
            }

            // The order follows HashMap iteration, not the title_key sort of the query.
            artistList = new ArrayList<>(artistMap.values());
        }

        return artistList;
    }
}
