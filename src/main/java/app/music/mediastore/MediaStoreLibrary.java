/*
 * Answers the player's library queries from Android's MediaStore audio tables through the public
 * resolver field, which every query method reads and which must be set first. The folder, album,
 * genre and artist listings each build a selection from the PageMode and a category id. Each then
 * queries one MediaStore table and turns each cursor row into a model object, skipping ids already
 * collected. Single-song lookups ask for one row in title-key order, load it through
 * TrackList.loadFromCursor, and return the first song or null. Track, first-content and
 * album-artist lookups are handed on to SongQuery and ArtistQuery.
 */
package app.music.mediastore;

import types.ArtworkSource;
import types.MediaOrigin;
import com.syterel.compactcassetteplayer.Enums.PageMode;

import app.media3.DurationFormatter;
import app.media3.ArtistQuery;
import app.media3.SongQuery;
import app.media3.TitleComparator;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import media.model.Artist;
import media.model.Album;
import media.model.Genre;
import media.model.MusicFolder;
import media.model.Song;
import tracks.SongResult;
import tracks.TrackList;

/**
 * Accesses the local audio library through Android's {@link MediaStore} provider.
 */
public final class MediaStoreLibrary implements LibraryQuery {

    /** Content resolver used to query the MediaStore */
    public ContentResolver resolver;

    /**
     * No state is held between calls, and each cursor opened by the methods of this class is
     * closed before that method returns, so there is nothing to release here.
     */
    @Override
    public void dispose() { }

    /**  Gets the first audio file of the library, or of the content matched by certain category. */
    @Override
    public SongResult<Song> getContent(PageMode mode, long id) {

        // Hands the resolver, mode and id to SongQuery with 1 as the last argument, where
        // queryTracks passes 0, and wraps the returned collection in a new SongResult.
        return new SongResult<>(SongQuery.querySongs(resolver, mode, id, 1));
    } // End getContent

    /** Gets all music folders, their paths and number of songs inside each one. */
    @Override
    public ArrayList<MusicFolder> getFolders() {
        // Builds one entry per parent directory of the music files. Each row's DATA path is cut to
        // its parent, which either raises the count of a folder already listed or starts a new
        // folder with count 1. For example, /m/a/x.mp3, /m/a/y.mp3 and /m/b/z.mp3 give folder a
        // with 2 songs and folder b with 1. The lookup is a linear scan of the list, so the work
        // grows with rows times folders.
        ArrayList<MusicFolder> musicFolders = new ArrayList<>();
        String musicFolderPath;
        MusicFolder musicFolderInfo = null;
        boolean folderAvailable;
        Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
        String selection = Media.IS_MUSIC + " != 0";
        // No projection or sort order is given, so all columns come back in the provider's order;
        // ordering is done after counting.
        Cursor cursor = resolver.query(mediaUri, null, selection, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The DATA column index is looked up once and reused for every row.
                int column_index = cursor.getColumnIndex(Media.DATA);
                do {
                    // getting audio file path
                    musicFolderPath = cursor.getString(column_index);
                    if (musicFolderPath != null && !musicFolderPath.trim().isEmpty()) {
                        // getting folder path
                        musicFolderPath = new File(musicFolderPath).getParent();
                        folderAvailable = false;

                        // searching new folder in existing list
                        for (MusicFolder musicFolder : musicFolders) {
                            // Folders match by exact path string, so two spellings of one
                            // directory would count as separate folders.
                            if (musicFolder.path.equals(musicFolderPath)) {
                                musicFolderInfo = musicFolder;
                                folderAvailable = true;
                                break;
                            }
                        }

                        if (folderAvailable) {
                            // musicFolderInfo still refers to the entry found in the loop, so the
                            // count is raised in place inside the list.
                            musicFolderInfo.songCount += 1;
                        } else {
                            musicFolderInfo = new MusicFolder();
                            // The title is only the last path segment, so two folders with the
                            // same name both appear, told apart by their paths.
                            String folderName = new File(musicFolderPath).getName();
                            musicFolderInfo.title = folderName;
                            musicFolderInfo.path = musicFolderPath;
                            musicFolderInfo.songCount = 1;
                            musicFolders.add(musicFolderInfo);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Sorting runs only after all counting, so the order comes from TitleComparator and not
        // from the cursor.
        Collections.sort(musicFolders, new TitleComparator());
        return musicFolders;
    } // End getFolders


    /** Gets list of all the albums in the selected folder or collection. */
    @Override
    public SongResult<Album> queryAlbums(PageMode mode, long categoryId) {
        // Albums come from the Albums table for full content and album filters, from the
        // per-artist album table for either artist mode, and through an id list or sub-select for
        // genres; any other mode returns the empty result before querying.
        SongResult<Album> albumList = new SongResult<>();

        // Without a resolver an empty list is returned rather than throwing. getFolders and
        // the song lookups have no such check.
        if (resolver == null) { return albumList; }

        Cursor cursor;
        // These defaults mean the whole album table in its default order; only the artist branch
        // replaces the URI and sort order.
        Uri mediaUri = Albums.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = Albums.DEFAULT_SORT_ORDER;

        // listing album data depending on filter

        if (mode == PageMode.FullContent) {
            // no filter

        } else if (mode == PageMode.ContentByArtist || mode == PageMode.ContentByAlbumArtist) {
            // artist album

            mediaUri = Artists.Albums.getContentUri("external", categoryId);
            // Albums of one artist are listed by their first year instead of by name.
            sortOrder = Albums.FIRST_YEAR;
            selection = null;
            selectionArgs = null;

        } else if (mode == PageMode.ContentByAlbum) {
            // album filter

            selection = Albums._ID + "=? ";
            // For example, ContentByAlbum with categoryId 42 binds "42" to _id=?, giving at most
            // that one album.
            selectionArgs = new String[]{String.valueOf(categoryId)};

        } else if (mode == PageMode.ContentByGenre) {
            // genre filter

            if (Build.VERSION.SDK_INT >= 30) { // Android 11

                // This is the column name handed to queryGenreMemberIds for reading the album id
                // of each member track.
                String requestAlbumId = Build.VERSION.SDK_INT >= 29 ? AudioColumns.ALBUM_ID : Albums._ID;
                // The collected ids are joined into a literal IN list, so no selection arguments
                // are bound in this branch.
                selection = requestAlbumId + " IN (" + MediaQueryUtils.joinIds(MediaQueryUtils.queryGenreMemberIds(resolver, categoryId, requestAlbumId)) + ")";

            } else {
                // The genre id is bound to the single ? of whichever sub-select is chosen, and the
                // probe query uses the same argument.
                selectionArgs = new String[]{String.valueOf(categoryId)};

                // probing the plain sub-select first; the album_info form is used when the probe fails
                boolean isAlbumColumnAvailable = DurationFormatter.queryExists(resolver, mediaUri, null,
                        "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ",
                        selectionArgs, sortOrder);
                // Both forms pick album ids from audio_meta rows joined to audio_genres_map by
                // audio id; they differ only in how the outer _id is qualified.
                if (!isAlbumColumnAvailable) {
                    selection = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ";

                } else {
                    selection = "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ";
                }
            }

        } else {
            return albumList; // unknown filter
        }

        String idField;
        // The id column read from the cursor depends only on the SDK, ALBUM_ID from Android 10 on
        // and _id before, whichever table the mode chose.
        if (Build.VERSION.SDK_INT >= 29) { // Android 10
            idField = AudioColumns.ALBUM_ID;
        } else {
            idField = Albums._ID;
        }

        // getting album data from MediaStore

        cursor = resolver.query(mediaUri, null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Indexes are looked up once per cursor; a missing optional column gives -1 and
                // leaves that Album field unset.
                int idColIdx = cursor.getColumnIndex(idField);
                int albumColIdx = cursor.getColumnIndex(Albums.ALBUM);
                int artistColIdx = cursor.getColumnIndex(Albums.ARTIST);
                int artColIdx = cursor.getColumnIndex(Albums.ALBUM_ART);
                int numbersColIdx = cursor.getColumnIndex(Albums.NUMBER_OF_SONGS);

                do {
                    long albumId = cursor.getLong(idColIdx);
                    // A continue inside a do-while jumps to the moveToNext condition, so a
                    // repeated id skips just that row and the loop goes on.
                    if (DurationFormatter.containsId(albumList, albumId)) {
                        continue; // skipping duplicate albums
                    }
                    Album currentAlbum = new Album();

                    currentAlbum.id = albumId;
                    if (albumColIdx >= 0) {
                        currentAlbum.title = DurationFormatter.normalizeArtist(cursor.getString(albumColIdx));
                    }
                    if (artistColIdx >= 0) {
                        currentAlbum.artist = DurationFormatter.normalizeArtist(cursor.getString(artistColIdx));
                    }
                    if (artColIdx>= 0) {
                        // The album art column value is stored as the album's path exactly as the
                        // provider returns it.
                        currentAlbum.path = cursor.getString(artColIdx);
                    }
                    if (numbersColIdx >= 0) {
                        currentAlbum.songCount = cursor.getInt(numbersColIdx);
                    }
                    albumList.add(currentAlbum);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return albumList;
    } // End queryAlbums

    /** Gets a list of all music genres that contain music files */
    @Override
    public SongResult<Genre> queryGenres(PageMode mode, long categoryId) {
        // Only full content or a single genre by id is served; every other mode returns the empty
        // result before any query.
        SongResult<Genre> genreList = new SongResult<>();

        if (resolver == null) { return genreList; }

        Cursor cursor;
        Uri mediaUri = Genres.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = Genres.DEFAULT_SORT_ORDER;

        // listing data depending on filter

        if (mode == PageMode.FullContent) {
            // no filter

        } else if (mode == PageMode.ContentByGenre) {
            // genre filter

            selection = Genres._ID + "=? ";
            selectionArgs = new String[]{String.valueOf(categoryId)};

        } else {
            return genreList; // unknown filter
        }

        // Genres come back in Genres.DEFAULT_SORT_ORDER, and each kept genre costs one more query
        // on its Members table.
        cursor = resolver.query(mediaUri, null, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                int idColIdx = cursor.getColumnIndex(Genres._ID);
                int nameColIdx = cursor.getColumnIndex(Genres.NAME);

                do {
                    long genreID = cursor.getLong(idColIdx);
                    // The name column index is fixed for the cursor, so if it is missing every row
                    // is skipped and the result stays empty.
                    if (DurationFormatter.containsId(genreList, genreID) || nameColIdx < 0) {
                       continue; // skipping duplicates and rows without a name column
                    }
                    String genreName = cursor.getString(nameColIdx);

                    // getting genre size from MediaStore.Audio.Genres.Members table

                    Uri members = Genres.Members.getContentUri("external", genreID);
                    int genreSize = 0;
                    // Only music members are counted, and getCount gives the row number without
                    // reading rows; a null cursor leaves the size at 0, which drops the genre
                    // below.
                    Cursor localCursor = resolver.query(members, null, Genres.Members.IS_MUSIC + " != 0 ", null, null);
                    if (localCursor != null) {
                        genreSize = localCursor.getCount();
                        localCursor.close();
                    }
                    // genres without files are skipped
                    if (genreSize <= 0) {
                        continue;
                    }

                    // adding current genre
                    genreName = DurationFormatter.normalizeArtist(genreName);
                    // Each genre starts with artworkAlbumId -1 and ArtworkSource.Unknown; nothing
                    // in this method chooses artwork.
                    Genre currentGenre = new Genre(0);
                    currentGenre.id = genreID;
                    currentGenre.name = genreName;
                    currentGenre.trackCount = genreSize;
                    currentGenre.artworkAlbumId = -1;
                    currentGenre.state = ArtworkSource.Unknown;
                    genreList.add(currentGenre);

                } while (cursor.moveToNext());

            } // cursor has elements
            cursor.close();

        } // cursor available

        return genreList;
    } // End queryGenres

    /** Gets a list of artists for the selected category. */
    @Override
    public SongResult<Artist> queryArtists(PageMode mode, long categoryId) {
        // Follows the same pattern as queryAlbums on the Artists table: full content, one artist
        // by id for either artist mode, or the artists of a genre; any other mode returns empty.
        // Rows are ordered by ARTIST_KEY.
        SongResult<Artist> artistList = new SongResult<>();

        if (resolver == null) { return artistList; }

        Cursor cursor;
        Uri mediaUri = Artists.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = Artists.ARTIST_KEY;

        // listing artist data depending on filter

        if (mode == PageMode.FullContent) {
            // no filter

        } else if (mode == PageMode.ContentByArtist || mode == PageMode.ContentByAlbumArtist) {
            // artist filter

            selection = Artists._ID + "=? ";
            selectionArgs = new String[]{String.valueOf(categoryId)};

        } else if (mode == PageMode.ContentByGenre) {
            // genre filter

            if (Build.VERSION.SDK_INT >= 30) { // Android 11

                String requestArtistId = AudioColumns.ARTIST_ID;
                // From Android 11 on, the ARTIST_ID values of the genre's member tracks are
                // collected and joined into a literal IN list on the artist _id.
                selection = Artists._ID + " IN (" + MediaQueryUtils.joinIds(MediaQueryUtils.queryGenreMemberIds(resolver, categoryId, requestArtistId)) + ")";

            } else {
                // The same genre id argument serves both the probe and the chosen sub-select.
                selectionArgs = new String[]{String.valueOf(categoryId)};

                // probing the plain sub-select first; the artist_info form is used when the probe fails
                boolean isArtistColumnAvailable = DurationFormatter.queryExists(resolver, mediaUri, null,
                        "_id IN (SELECT (audio_meta.artist_id) artist_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ",
                        selectionArgs, sortOrder);
                // Both forms take artist ids from audio_meta rows linked to the genre through
                // audio_genres_map; only the qualification of _id differs.
                if (!isArtistColumnAvailable) {
                    selection = "artist_info._id IN (SELECT (audio_meta.artist_id) artist_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ";

                } else {
                    selection = "_id IN (SELECT (audio_meta.artist_id) artist_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ";
                }
            }

        } else {
            return artistList; // unknown filter
        }

        // No branch changes mediaUri, so every mode queries the Artists table itself.
        cursor = resolver.query(mediaUri, null, selection, selectionArgs, sortOrder);

        // getting artists and songs numbers from MediaStore.Audio.Artists table

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Unlike queryAlbums, the id column is BaseColumns._ID on every SDK.
                int idColIdx = cursor.getColumnIndex(BaseColumns._ID);
                int nameColIdx = cursor.getColumnIndex(Artists.ARTIST);
                int albumsColIdx = cursor.getColumnIndex(Artists.NUMBER_OF_ALBUMS);
                int tracksColIdx = cursor.getColumnIndex(Artists.NUMBER_OF_TRACKS);

                do {
                    long artistID = cursor.getLong(idColIdx);
                    // continue in the do-while moves straight to moveToNext, so only the repeated
                    // row is skipped.
                    if (DurationFormatter.containsId(artistList, artistID)) {
                       continue; // skipping duplicates
                    }

                    Artist currentArtist = new Artist();
                    currentArtist.id = artistID;

                    if (nameColIdx >= 0) {
                        currentArtist.title = DurationFormatter.normalizeArtist(cursor.getString(nameColIdx));
                    }
                    if (albumsColIdx >= 0) {
                        // Album and track counts are read from the provider's own count columns,
                        // so no extra query is made per artist as there is per genre.
                        currentArtist.albumCount = cursor.getInt(albumsColIdx);
                    }
                    if (tracksColIdx >= 0) {
                        currentArtist.songCount = cursor.getInt(tracksColIdx);
                    }

                    artistList.add(currentArtist);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return artistList;
    } // End queryArtists

    /** Fetches a list of songs from the MediaStore, selected as described by the params. */
    @Override
    public SongResult<Song> queryTracks(PageMode mode, long categoryId) {

        // Same SongQuery call as getContent but with 0 as the last argument, wrapped in a new
        // SongResult.
        return new SongResult<>(SongQuery.querySongs(resolver, mode, categoryId,0));
    } // End queryTracks

    /** Gets the child entries of a specific parent category. */
    @Override
    public ArrayList<Artist> groupByAlbumArtist(PageMode mode, long parentId, ArrayList<Artist> parentList) {

        // Passes the resolver and every argument to ArtistQuery and returns its list unchanged.
        return ArtistQuery.queryArtists(resolver, mode, parentId, parentList);
    } // End groupByAlbumArtist

    /** Gets a sample of songs from the music library. */
    @Override
    public TrackList getSampleSongs() {
        // Loads up to three music tracks in title-key order, for use as a sample.
        TrackList trackList = new TrackList();

        Cursor cursor;
        Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
        String selection = Media.IS_MUSIC + " != 0 ";

        // The LIMIT text is carried on the sort order string after passing through
        // MediaQueryUtils.safeSortOrder, the same way as in the single-row lookups below.
        String sortOrder = Audio.Media.TITLE_KEY + MediaQueryUtils.safeSortOrder(" LIMIT 3");

        cursor = resolver.query(mediaUri, null, selection, null, sortOrder);
        if (cursor != null) {
            // loadFromCursor gets the same count, 3, as the LIMIT, and the cursor is closed right
            // after it is read.
            trackList.loadFromCursor(cursor, 3);
            cursor.close();
        }

        return trackList;
    } // End getSampleSongs

    /** Gets a list of songs whose path contains searchText */
    @Override
    public SongResult<Song> queryFolderTracks(String searchText) {

        // A limit of 0 makes getFolderContent pass no sort order and keep every matching row.
        return  getFolderContent(searchText, 0);
    } // End queryFolderTracks

    /** Search song details given by the path string */
    @Override
    public Song findSongByPath(String path) {
        // A null or empty path skips the query and returns null. The DATA match is exact, so the
        // full stored path is needed, and a file flagged as not music also gives null.
        Song returnSong = null;

        if (!TextUtils.isEmpty(path)) {
            TrackList tracks = new TrackList();

            Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
            String selection = Media.DATA + "=? " + "AND " + Media.IS_MUSIC + " != 0 ";
            // current path
            String param1 = String.valueOf(path);
            String[] paramList = new String[]{param1};

            String sortOrder = Audio.Media.TITLE_KEY + MediaQueryUtils.safeSortOrder(" LIMIT 1");

            Cursor cursor = resolver.query(mediaUri, null, selection, paramList, sortOrder);
            if (cursor != null) {
                tracks.loadFromCursor(cursor, 1);
                cursor.close();
            }
            // Only the first loaded track is returned; a null cursor or no match leaves the list
            // empty and the result null.
            if (tracks.size() > 0) {
                returnSong = tracks.get(0);
            }
        }
        return returnSong;
    }

    /**
     * Looks up one music track by its MediaStore _id; for example id 7 binds "7" to _id=?. Rows
     * with IS_MUSIC 0 are excluded, so an id of a non-music file gives null. resolver must be
     * non-null here.
     */
    @Override
    public Song findById(long id) {
        Song returnSong = null;
        TrackList tracks = new TrackList();

        Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
        String selection = Media._ID + "=? " + "AND " + Media.IS_MUSIC + " != 0 ";
        // song id
        String param1 = String.valueOf(id);
        String[] paramList = new String[]{param1};

        String sortOrder = Audio.Media.TITLE_KEY + MediaQueryUtils.safeSortOrder(" LIMIT 1");

        Cursor cursor = resolver.query(mediaUri, null, selection, paramList, sortOrder);
        if (cursor != null) {
            tracks.loadFromCursor(cursor, 1);
            cursor.close();
        }
        if (tracks.size() > 0) {
            returnSong = tracks.get(0);
        }
        return returnSong;
    }

    @Override
    public SongResult<Song> getFolderContent(String searchText, int limit) {
        // Matches songs whose DATA path contains searchText, then keeps only those with no '/'
        // from index searchText.length()+1 on. For example, searchText /m/a (length 4) keeps
        // /m/a/x.mp3, where the search from index 5 finds no slash, but drops /m/a/sub/y.mp3,
        // whose slash at index 8 is found. The index is counted from the start of the path.
        SongResult<Song> songList = new SongResult<>();

        Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
        String selection = Media.DATA + " LIKE ? " + "AND " + Media.IS_MUSIC + " != 0 ";
        // path contains search text
        String param1 = "%" + searchText + "%";
        String[] paramList = new String[]{param1};

        String sortLimit = "";
        // For example, limit 5 gives TITLE_KEY plus the safeSortOrder result for " LIMIT 5"; limit
        // 0 or less leaves sortOrder null, so rows come in provider order with no cap.
        if (limit > 0) {
            sortLimit = " LIMIT " + limit;
        }
        String sortOrder = null;
        if (!sortLimit.isEmpty()) {
            // limit clause has to be added after sort order
            sortOrder = Media.TITLE_KEY + MediaQueryUtils.safeSortOrder(sortLimit);
        }
        Cursor cursor = resolver.query(mediaUri, null, selection, paramList, sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                // position counts only songs actually added, so listPosition runs 0, 1, 2 and so
                // on without gaps for skipped rows.
                int position = 0;
                int dataColIdx = cursor.getColumnIndex(Media.DATA);
                int titleColIdx = cursor.getColumnIndex(Media.TITLE);
                int albumColIdx = cursor.getColumnIndex(Media.ALBUM);
                int artistColIdx = cursor.getColumnIndex(Media.ARTIST);
                // DATA and _ID are read on every row; the other columns fill their fields only
                // when present.
                int idColIdx = cursor.getColumnIndex(Media._ID);
                int durationColIdx = cursor.getColumnIndex(Media.DURATION);
                int yearColIdx = cursor.getColumnIndex(Media.YEAR);
                int numberColIdx = cursor.getColumnIndex(Media.TRACK);
                int albumIdColIdx = cursor.getColumnIndex(Media.ALBUM_ID);

                // The loop condition stops once position reaches a positive limit, before the
                // cursor moves on; with limit 0 it reads every row. The database LIMIT counts rows
                // before the subfolder filter, so fewer than limit songs can come back.
                do {
                    // getting audio file path
                    String songPath = cursor.getString(dataColIdx);
                    if (songPath != null && !songPath.trim().isEmpty()) {
                        // skipping paths with a further '/' beyond the search text length
                        if (songPath.indexOf('/', searchText.length() + 1) == -1) {
                            Song currentSong = new Song(MediaOrigin.MediaLibrary);

                            currentSong.listPosition = position++;
                            currentSong.mediaId = cursor.getLong(idColIdx);
                            if (titleColIdx >= 0) {
                                currentSong.title = DurationFormatter.normalizeArtist(cursor.getString(titleColIdx));
                            }
                            if (albumColIdx >= 0) {
                                currentSong.album = DurationFormatter.normalizeArtist(cursor.getString(albumColIdx));
                            }
                            if (artistColIdx >= 0) {
                                currentSong.artist = DurationFormatter.normalizeArtist(cursor.getString(artistColIdx));
                            }
                            if (durationColIdx >= 0) {
                                currentSong.duration = cursor.getInt(durationColIdx);
                            }
                            if (yearColIdx >= 0) {
                                currentSong.year = cursor.getInt(yearColIdx);
                            }
                            if (numberColIdx >= 0) {
                                currentSong.trackNumber = cursor.getInt(numberColIdx);
                            }
                            if (albumIdColIdx >= 0) {
                                // ALBUM_ID is read as an int and stored as the song's artwork
                                // album id.
                                currentSong.artworkAlbumId = cursor.getInt(albumIdColIdx);
                            }
                            songList.add(currentSong);
                        }
                    }
                    // stopping once the limit count is reached
                } while ((limit == 0 || position < limit) && cursor.moveToNext());
            }
            cursor.close();
        }
        return songList;
    } // End getFolderContent

    /** Gets the first song from music library */
    @Override
    public Song getDefault() {
        // Returns the music track with the lowest title key, or null for an empty library or a
        // null cursor.
        Song returnSong = null;
        TrackList tracks = new TrackList();

        Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
        String selection = Media.IS_MUSIC + " != 0 ";

        String sortOrder = Audio.Media.TITLE_KEY + MediaQueryUtils.safeSortOrder(" LIMIT 1");

        Cursor cursor = resolver.query(mediaUri, null, selection, null, sortOrder);
        if (cursor != null) {
            tracks.loadFromCursor(cursor, 1);
            cursor.close();
        }
        if (tracks.size() > 0) {
            returnSong = tracks.get(0);
        }
        return returnSong;
    } // End getDefault

    /** Search for matching version of the song by exact title, album and artist name. */
    @Override
    public Song findSimilar(Song song) {
        // If several versions match, the first in title-key order is returned, which may be the
        // song passed in; a null song returns null without querying.
        Song returnSong = null;

        if (song != null) {
            TrackList tracks = new TrackList();

            Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
            String selection = Media.TITLE + "=? AND " + Media.ALBUM + "=? AND " + Media.ARTIST + "=? AND " + Media.IS_MUSIC + " != 0 ";
            // must match
            String param1 = song.title == null ? "" : song.title;
            String param2 = song.album == null ? "" : song.album;
            String param3 = song.artist == null ? "" : song.artist;
            // A null title, album or artist is bound as an empty string, so it matches only rows
            // holding an empty string, never rows where that column is SQL NULL, since = never
            // matches NULL.
            String[] paramList = {param1, param2, param3};

            String sortOrder = Audio.Media.TITLE_KEY + MediaQueryUtils.safeSortOrder(" LIMIT 1");

            Cursor cursor = resolver.query(mediaUri, null, selection, paramList, sortOrder);
            if (cursor != null) {
                tracks.loadFromCursor(cursor, 1);
                cursor.close();
            }
            if (tracks.size() > 0) {
                // matching song found
                returnSong = tracks.get(0);
            }
        }
        return returnSong;
    } // End findSimilar

} // End class MediaStoreLibrary
