/*
 * Loads album artwork bitmaps for songs, albums, artists, music folders and genres, at one of four
 * sizes. loadArtwork is the entry point and calls loadArtworkFromSources, which tries four places
 * in order: a per-size in-memory cache keyed by the source's artwork album id, the album art path
 * known to the MediaStore, a picture embedded in an audio file, and an image file in the music's
 * folder. It records on the source which place succeeded. Every step after the cache runs only
 * while the flag in FlagHolder is true. The static contextRef and albumPathCache must be set
 * before loading, and lookups also read the album and song lists in AppCache and the LibraryQuery
 * service.
 */
package telvavio;

import ads.overlay.TapeCatalog;

import types.ArtworkSource;
import types.MediaOrigin;
import com.syterel.compactcassetteplayer.Enums.PageMode;


import app.cassette.seek.ServiceLocator;

import cache.AppCache;


import app.media4.MediaProvider;

import app.cache.BitmapLruCache;
import app.cache.ImageSize;

import app.compat.FeatureFlag;

import app.files.FilePathUtils;
import app.files.FlagHolder;

import app.media.api.MediaSource;
import app.media.api.Typed;

import tracks.SongResult;
import tracks.TrackList;

import app.music.mediastore.LibraryQuery;
import app.music.mediastore.MediaQueryUtils;

import app.settings.ImagePrefs;




import pathcache.AlbumPathCache;


import media.model.Album;
import media.model.Artist;
import media.model.Genre;
import media.model.MusicFolder;
import media.model.Song;

import logging.ErrorLogger;

import app.graphics.BitmapDecoder;


import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;


import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;

public final class ArtworkLoader {
    /**
     * Held weakly so the loader does not keep a Context alive; loadArtwork returns null once it is
     * gone.
     */
    public static WeakReference<Context> contextRef;
    /**
     * Maps an artwork album id to its art file path, and supplies through its own contextRef the
     * Context for MediaStore queries. It must be set before getMediaStoreArtwork runs, which reads
     * it without a null check.
     */
    public static AlbumPathCache albumPathCache;
    /**
     * One cache per ImageSize, all keyed by artwork album id. getCachedBitmap can fill the small
     * cache from the medium one and the medium cache from the large one.
     */
    public static final BitmapLruCache<Long> smallBitmapCache = new BitmapLruCache<>(40);
    public static final BitmapLruCache<Long> mediumBitmapCache = new BitmapLruCache<>(30);
    public static final BitmapLruCache<Long> largeBitmapCache = new BitmapLruCache<>(2);
    public static final BitmapLruCache<Long> hugeBitmapCache = new BitmapLruCache<>(4);

    /**
     * Returns null at once for a source already marked Absent, so a source that found no art is
     * not searched again until its artwork source is reset.
     */
    public static Bitmap loadArtwork(MediaSource source, Size dimension, ImageSize imageSize) {
        Context context = (Context) TapeCatalog.unwrapWeak(contextRef);

        if (context == null || source == null || source.getArtworkSource() == ArtworkSource.Absent)
            return null;

        Bitmap result = loadArtworkFromSources(context, source, dimension, imageSize);

        // When the first pass finds nothing, a song from the media library gets a second pass
        // through its library copy. That copy may carry an album id or uri the passed object
        // lacks, while the passed object may already have been marked Absent by the first pass.
        if (result == null && Boolean.TRUE.equals(FlagHolder.flag.get())) {

            // Look up this song in the library if we don't already have it.
            Song song = null;

            if (source instanceof Song)
                if (((Song) source).source == MediaOrigin.MediaLibrary) {
                    MediaProvider mediaProvider = ServiceLocator.get(MediaProvider.class);

                    if (mediaProvider != null)
                        song = mediaProvider.findInLibrary((Song) source);
                }

            if (song != null)
                result = loadArtworkFromSources(context, song, dimension, imageSize);
        }

        return result;
    }

    /**
     * Each successful step sets the source's artwork source, and a miss on every step marks it
     * Absent, but only while the flag is true. With the flag false only the cache is consulted,
     * and the source is left unmarked.
     */
    public static Bitmap loadArtworkFromSources(Context context, MediaSource source, Size dimension, ImageSize imageSize) {
        Bitmap result = null;
        BitmapLruCache<Long> cache = null;

        // An ImageSize outside these four cases leaves cache null, so the lookup and the store are
        // both skipped.
        switch (imageSize) {
            case Small:
                cache = smallBitmapCache;
                break;
            case Medium:
                cache = mediumBitmapCache;
                break;
            case Large:
                cache = largeBitmapCache;
                break;
            case Huge:
                cache = hugeBitmapCache;
                break;
        }

        Bitmap bitmap = getCachedBitmap(cache, source, dimension.getWidth());
        boolean permission = Boolean.TRUE.equals(FlagHolder.flag.get());

        // Each later step runs only if every earlier one returned null, so the order sets
        // priority: MediaStore art, then the embedded picture, then a folder image.
        if (bitmap == null && permission) {
            bitmap = getMediaStoreArtwork(source, dimension.getWidth(), dimension.getHeight());

            if (bitmap != null)
                source.setArtworkSource(ArtworkSource.MediaStore);
        }

        // if we have permission to look in the media library
        if (bitmap == null && permission) {
            bitmap = getArtwork(context, source, dimension, imageSize);

            if (bitmap != null)
                source.setArtworkSource(ArtworkSource.EmbeddedResource);
        }

        if (bitmap == null && permission) {
            bitmap = getNearestImageFileArtwork(context, source, dimension, imageSize);

            if (bitmap != null)
                source.setArtworkSource(ArtworkSource.NearestImageFile);
        }

        if (bitmap != null) {
            result = bitmap;

            if (cache != null) {
                // The key is read after the lookups because getMediaStoreArtwork and init may have
                // assigned the album id to the source meanwhile.
                Long key = source.getArtworkAlbumId();

                // The check and put happen under the cache's lock so a bitmap stored by another
                // thread for the same album is not replaced.
                synchronized (cache) {
                    if (cache.bitmaps.get(key) == null)
                        cache.put(key, bitmap);
                }
            }
        }
        else if (permission) {
            source.setArtworkSource(ArtworkSource.Absent);
        }

        return result;
    }

    /**
     * Finds the art path in three places, each tried only while the path is still empty: the path
     * cache by album id, the albums held in memory, then a MediaStore query. It then decodes the
     * image to exactly width by height.
     */
    private static Bitmap getMediaStoreArtwork(MediaSource source, int width, int height) {
        AlbumPathCache pathCache = albumPathCache;
        Context context = (Context) TapeCatalog.unwrapWeak(pathCache.contextRef);

        if (context == null || source == null)
            return null;

        String artPath;

        // A source without an album id (-1) starts with an empty path, so the in-memory and
        // MediaStore lookups decide.
        if (source.getArtworkAlbumId() != -1L)
            artPath = pathCache.paths.get(source.getArtworkAlbumId());
        else
            artPath = "";

        // Try the albums already held in memory before querying the media store
        if (TextUtils.isEmpty(artPath)) {
            Album album = findCachedAlbum(source);

            if (album != null) {
                artPath = album.path;
                long id = album.getId();

                // Only a real id and a non-blank path are remembered, so a later call for the same
                // album skips both lookups.
                if (id != -1L && artPath != null && !artPath.trim().isEmpty())
                    pathCache.paths.put(id, artPath);

                // The album id is copied to the source even when no path is cached, which also
                // gives loadArtworkFromSources its cache key.
                source.setArtworkAlbumId(album.getId());
            }
        }

        if (TextUtils.isEmpty(artPath)) {
            AlbumArtInfo info = queryAlbumArt(context.getContentResolver(), source);

            if (info != null) {
                artPath = info.artPath;
                long id = info.id;

                if (id != -1L && artPath != null && !artPath.trim().isEmpty())
                    pathCache.paths.put(id, artPath);

                source.setArtworkAlbumId(info.id);
            }
        }

        if (TextUtils.isEmpty(artPath))
            return null;

        // A zero in either dimension replaces both with the same dimension resource, giving a
        // square image.
        if (width == 0 || height == 0) {
            width = (int) context.getResources().getDimension(2131165391);
            height = width;
        }

        // The decoder is asked for about the target size and createScaledBitmap then forces the
        // exact size. The intermediate is recycled only when scaling returned a new object,
        // because createScaledBitmap can return its input unchanged.
        Bitmap decoded = BitmapDecoder.loadScaledBitmap(artPath, width, height);

        if (decoded == null)
            return null;

        Bitmap result = Bitmap.createScaledBitmap(decoded, width, height, true);

        // Conserve memory
        if (decoded != result)
            decoded.recycle();

        return result;
    }

    /**
     * Matches by type: a song by album title, an artist by the album artist, each taking the first
     * album in AppCache.albums that has a path. An album answers with itself when it has a path.
     * Any other type, or a missing list, gives null.
     */
    private static Album findCachedAlbum(MediaSource source) {
        ArrayList<Album> albums = AppCache.albums;

        if (source instanceof Song) {
            Song song = (Song) source;

            if (albums != null && song.album != null) {
                for (Album album : albums) {
                    if (album.title != null && album.title.equals(song.album) && !TextUtils.isEmpty(album.path))
                        return album;
                }
            }
        }
        else if (source instanceof Album) {
            Album album = (Album) source;

            if (!TextUtils.isEmpty(album.path))
                return album;
        }
        else if (source instanceof Artist) {
            Artist artist = (Artist) source;

            if (albums != null && artist.title != null) {
                for (Album album : albums) {
                    if (album.artist != null && album.artist.equals(artist.title) && !TextUtils.isEmpty(album.path))
                        return album;
                }
            }
        }

        return null;
    }

    /**
     * Builds one MediaStore album query per source type and reads its first row. An album needs no
     * query because it already holds its id and path, and an unhandled type gives null.
     */
    private static AlbumArtInfo queryAlbumArt(ContentResolver contentResolver, MediaSource source) {
        if (contentResolver == null)
            return null;

        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

        if (source instanceof Song) {
            Song song = (Song) source;
            // Albums are matched by title alone, so for two albums sharing a title the first in
            // album_key order wins.
            Cursor cursor = contentResolver.query(
                    uri,
                    new String[] { "_id", "album_art", "album" },
                    "album=?",
                    new String[] { String.valueOf(song.album) },
                    "album_key");

            return readAlbumArt(cursor);
        }

        if (source instanceof Album) {
            Album album = (Album) source;
            AlbumArtInfo info = new AlbumArtInfo();
            info.id = album.getId();
            info.source = ArtworkSource.MediaStore;
            info.artPath = album.path;
            return info;
        }

        if (source instanceof Artist) {
            Artist artist = (Artist) source;
            // The condition excludes albums with empty art. The LIMIT is passed through
            // MediaQueryUtils.safeSortOrder rather than appended directly.
            Cursor cursor = contentResolver.query(
                    uri,
                    new String[] { "_id", "album_art", "album" },
                    "artist=? AND album_art != \"\" ",
                    new String[] { String.valueOf(artist.title) },
                    "album_key" + MediaQueryUtils.safeSortOrder(" LIMIT 1"));

            AlbumArtInfo info = readAlbumArt(cursor);

            // Fall back to the first album of this artist in the library that has art
            if (info == null) {
                // When the MediaStore has no album with art for this artist, the library's albums
                // for the artist are tried and the first with a path is used. A LibraryQuery
                // returning an album without a path leaves info null.
                LibraryQuery libraryQuery = ServiceLocator.get(LibraryQuery.class);

                if (libraryQuery != null) {
                    for (Typed item : libraryQuery.queryAlbums(PageMode.ContentByArtist, artist.getId())) {
                        if (item instanceof Album) {
                            Album album = (Album) item;

                            if (!TextUtils.isEmpty(album.path)) {
                                info = new AlbumArtInfo();
                                info.id = album.getId();
                                info.artPath = album.path;
                                break;
                            }
                        }
                    }
                }
            }

            return info;
        }

        if (source instanceof MusicFolder) {
            MusicFolder folder = (MusicFolder) source;
            String[] projection = { "_id", "album_art" };
            String[] selectionArgs;
            String selection;
            String sortOrder;

            // From API 30 the album ids are collected first with a separate query on audio media,
            // then passed to the albums query. Older versions express the same filter as a
            // subquery on the audio table.
            if (Build.VERSION.SDK_INT >= 30) {
                ArrayList<Long> albumIds = new ArrayList<>();
                Cursor idCursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[] { "album_id" },
                        "_data LIKE ? AND is_music != 0 AND album_id IS NOT NULL",
                        new String[] { "%" + folder.path + "%" },
                        null);

                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        // The column index is read once before the loop because every row of this
                        // cursor has the same layout.
                        int columnIndex = idCursor.getColumnIndex("album_id");

                        do {
                            albumIds.add(Long.valueOf(idCursor.getLong(columnIndex)));
                        } while (idCursor.moveToNext());
                    }

                    idCursor.close();
                }

                // All collected ids are joined by MediaQueryUtils into a single argument bound to
                // the one placeholder.
                selectionArgs = new String[] { MediaQueryUtils.joinIds(albumIds) };
                selection = "_id IN (?) AND album_art IS NOT NULL";
                sortOrder = "album_key";
            }
            else {
                selectionArgs = new String[] { "%" + folder.path + "%" };
                selection = "_id IN (SELECT album_id FROM audio WHERE _data LIKE ? AND is_music != 0 AND album_id IS NOT NULL) AND album_art IS NOT NULL ";
                sortOrder = "album_key limit 1";

                // Some devices need the column qualified with its table name
                if (!isValidQuery(contentResolver, uri, projection,
                        "_id IN (SELECT album_id FROM audio WHERE _data LIKE ? AND is_music != 0 AND album_id IS NOT NULL) AND album_art IS NOT NULL ",
                        selectionArgs, "album_key limit 1")) {
                    selection = "album_info._id IN (SELECT album_id FROM audio WHERE _data LIKE ? AND is_music != 0 AND album_id IS NOT NULL) AND album_art IS NOT NULL ";
                }
            }

            Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            return readAlbumArt(cursor);
        }

        if (source instanceof Genre) {
            Genre genre = (Genre) source;
            String[] projection = { "_id", "album_art" };
            String[] selectionArgs;
            String selection;

            if (Build.VERSION.SDK_INT >= 30) {
                // The album ids of the genre's members come from
                // MediaQueryUtils.queryGenreMemberIds and are joined into one argument, as for
                // folders.
                selectionArgs = new String[] { MediaQueryUtils.joinIds(MediaQueryUtils.queryGenreMemberIds(contentResolver, genre.getId(), "album_id")) };
                selection = "_id IN (?)";
            }
            else {
                selectionArgs = new String[] { String.valueOf(genre.getId()) };
                selection = "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) AND album_art IS NOT NULL ";

                // Some devices need the column qualified with its table name
                if (!isValidQuery(contentResolver, uri, projection,
                        "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) AND album_art IS NOT NULL ",
                        selectionArgs, null)) {
                    selection = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) AND album_art IS NOT NULL ";
                }
            }

            Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            return readAlbumArt(cursor);
        }

        return null;
    }

    /**
     * Reads only the first row and always closes the cursor it was given. An empty cursor gives
     * null, and the id is read with getInt then widened to long.
     */
    private static AlbumArtInfo readAlbumArt(Cursor cursor) {
        if (cursor == null)
            return null;

        AlbumArtInfo info = null;

        if (cursor.moveToFirst()) {
            info = new AlbumArtInfo();
            info.id = cursor.getInt(cursor.getColumnIndex("_id"));
            info.artPath = cursor.getString(cursor.getColumnIndex("album_art"));
        }

        cursor.close();
        return info;
    }

    /**
     * Gets a song through init and decodes the picture embedded in that song's file. Nothing is
     * tried unless init found a pair whose first member has an artwork album id.
     */
    private static Bitmap getArtwork(Context context, MediaSource source, Size dimension, ImageSize imageSize) {
        Bitmap result = null;
        Pair<MediaSource, Song> pair = init(context, source);

        if (pair != null) {
            MediaSource first = pair.first;

            if (first != null && first.getArtworkAlbumId() != -1L) {
                int width = dimension.getWidth();
                int target = width;

                // Huge has no case, so it keeps the requested width as its target.
                switch (imageSize) {
                    case Small:
                        target = 125;
                        break;
                    case Medium:
                        target = 250;
                        break;
                    case Large:
                        target = 325;
                        break;
                }

                // Snap to the standard size when the requested width is close to it
                if (width > 0.8 * target && width < target * 1.25) {
                    width = target;
                }

                // The thumbnail comes from the pair's song, which may differ from the source
                Song song = pair.second;

                if (song != null) {
                    // Path resolution and decoding failures are logged and turn into a null
                    // result, so the caller moves on to the folder-image step.
                    try {
                        result = loadEmbeddedPicture(width, context, FilePathUtils.getPathFromUri(context, song.getContentUri(), false, null));
                    }
                    catch (Exception e) {
                        ErrorLogger.log(e);
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Finds a song whose file can hold embedded art for the source, first in the AppCache lists
     * and then through LibraryQuery. The pair's first member is the source, and its second is that
     * song, which is the source itself for a song. It may set artworkAlbumId on a song or an
     * artist as a side effect.
     */
    private static Pair<MediaSource, Song> init(Context context, MediaSource source) {
        if (source == null)
            return null;

        Pair<MediaSource, Song> result = null;
        boolean isSong = source instanceof Song;

        if (isSong) {
            ArrayList<Album> albums = AppCache.albums;
            Song song = (Song) source;

            // A song that already has an album id is paired with itself without any search.
            if (song.artworkAlbumId != -1L) {
                result = new Pair<>(song, song);
            }
            else if (albums != null && song.album != null) {
                for (Album album : albums) {
                    if (album.title != null && album.title.equals(song.album)) {
                        song.artworkAlbumId = album.getId();
                        result = new Pair<>(song, song);
                        break;
                    }
                }
            }
        }
        else if (source instanceof Album) {
            // The album keeps its own id here; findSongForAlbum only supplies the song.
            result = findSongForAlbum(AppCache.songs, (Album) source);
        }
        else if (source instanceof Artist) {
            ArrayList<Album> albums = AppCache.albums;
            Artist artist = (Artist) source;

            if (albums != null) {
                for (Album album : albums) {
                    // The first album by this artist that has a song in AppCache.songs gives both
                    // the artist's album id and the song. Albums without a cached song are
                    // skipped.
                    if (album.artist != null && album.artist.equals(artist.title)) {
                        Pair<MediaSource, Song> songPair = findSongForAlbum(AppCache.songs, album);

                        if (songPair != null) {
                            artist.artworkAlbumId = album.getId();
                            result = new Pair<>(artist, songPair.second);
                            break;
                        }
                    }
                }
            }
        }

        if (result == null) {
            LibraryQuery libraryQuery = ServiceLocator.get(LibraryQuery.class);

            // Without a registered LibraryQuery this fallback does nothing, including the
            // MediaStore lookup for songs below.
            if (libraryQuery != null) {
                if (!isSong) {
                    if (source instanceof Album) {
                        Album album = (Album) source;
                        result = matchFirstSong(libraryQuery.getContent(PageMode.ContentByAlbum, album.getId()), album);
                    }
                    else if (source instanceof Artist) {
                        Artist artist = (Artist) source;
                        result = matchFirstSong(libraryQuery.getContent(PageMode.ContentByArtist, artist.getId()), artist);
                    }
                    else if (source instanceof MusicFolder) {
                        MusicFolder folder = (MusicFolder) source;
                        // Folder content is asked for with the argument 1, and the first song with
                        // a uri is used.
                        result = matchFirstSong(libraryQuery.getFolderContent(folder.path, 1), folder);
                    }
                    else if (source instanceof Genre) {
                        Genre genre = (Genre) source;
                        result = matchFirstSong(libraryQuery.getContent(PageMode.ContentByGenre, genre.getId()), genre);
                    }
                }
                else {
                    ContentResolver contentResolver = context.getContentResolver();
                    Song song = (Song) source;

                    if (contentResolver != null) {
                        // For a song, this fallback only finds the album id by title in the
                        // MediaStore and pairs the song with itself. The first album in album_key
                        // order wins when titles repeat.
                        Cursor cursor = contentResolver.query(
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                new String[] { "_id", "album_art", "album" },
                                "album=?",
                                new String[] { String.valueOf(song.album) },
                                "album_key");

                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                song.artworkAlbumId = cursor.getInt(cursor.getColumnIndex("_id"));
                                result = new Pair<>(song, song);
                            }

                            cursor.close();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Works only when ImagePrefs allows image files as album art. It finds the folder of the
     * source's music, picks an image there, and returns it scaled to a square of the size's
     * standard width.
     */
    private static Bitmap getNearestImageFileArtwork(Context context, MediaSource source, Size dimension, ImageSize imageSize) {
        Bitmap result = null;
        String folderPath = null;

        if (ImagePrefs.isImageFileAsAlbumArt()) {
            if (source instanceof Song)
                folderPath = getSongFolder(context, (Song) source);
            else if (source instanceof Album)
                folderPath = getFolder(context, (Album) source, PageMode.ContentByAlbum);
            else if (source instanceof Artist)
                folderPath = getFolder(context, (Artist) source, PageMode.ContentByArtist);
            else if (source instanceof MusicFolder)
                folderPath = ((MusicFolder) source).path;
            else if (source instanceof Genre)
                folderPath = getFolder(context, (Genre) source, PageMode.ContentByGenre);

            if (!TextUtils.isEmpty(folderPath)) {
                // Only regular files with an image extension are listed, so subfolders are never
                // searched.
                File[] imageFiles = (new File(folderPath)).listFiles(new ArtFileFilter());

                File file = null;
                // A folder that cannot be listed yields a null array. Streaming it throws inside
                // this try, so the error is logged and no file is used.
                try {
                    // The first listed file whose name starts with a preferred name wins. Order
                    // follows the directory listing, not the order of preferredNames.
                    Optional<File> optional =
                            Arrays.stream(imageFiles).filter(new ArtFileMatcher()).findFirst();
                    file = optional.orElse(null);

                    // No files that match preferred names, use first image found
                    if (file == null) {
                        if (imageFiles.length > 0)
                            file = imageFiles[0];
                    }
                }
                catch (Exception e) {
                    ErrorLogger.log(e);
                    file = null;
                }

                if (file != null) {
                    int width = dimension.getWidth();

                    // Huge has no case and keeps the requested width.
                    switch (imageSize) {
                        case Small:
                            width = 125;
                            break;
                        case Medium:
                            width = 250;
                            break;
                        case Large:
                            width = 325;
                            break;
                    }

                    long bitmapFileSizeLimit = 33333;

                    // The memory class is read once and kept in FeatureFlag.currentState, where -1
                    // means not yet read.
                    if (FeatureFlag.currentState == -1)
                        FeatureFlag.currentState = ((ActivityManager) context.getSystemService("activity")).getMemoryClass();

                    // Files above this size are decoded downsampled; the limit grows with the memory class
                    if (FeatureFlag.currentState >= 256)
                        bitmapFileSizeLimit = 100000;
                    else if (FeatureFlag.currentState >= 192)
                        bitmapFileSizeLimit = 75000;
                    else if (FeatureFlag.currentState >= 128)
                        bitmapFileSizeLimit = 50000;

                    Bitmap bitmap;

                    if (file.length() > bitmapFileSizeLimit)
                        bitmap = BitmapDecoder.loadScaledBitmap(file.getPath(), width, width);
                    else
                        bitmap = BitmapFactory.decodeFile(file.getPath());

                    if (bitmap != null) {
                        // The result is always square, so images with another aspect ratio are
                        // stretched. The source bitmap is recycled only when scaling produced a
                        // new object.
                        result = Bitmap.createScaledBitmap(bitmap, width, width, true);

                        // Conserve memory
                        if (bitmap != result)
                            bitmap.recycle();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the bitmap for the source's album id from the given cache. On a miss in the small or
     * medium cache it scales the copy held by the next larger cache and stores the result. Large
     * and Huge have no larger cache to fall back on, and a source without an album id always
     * misses.
     */
    public static Bitmap getCachedBitmap(BitmapLruCache<Long> cache, MediaSource source, int width) {
        if (cache != null && source.getArtworkAlbumId() != -1L) {
            Bitmap result = cache.get(source.getArtworkAlbumId());

            if (result != null)
                return result;

            // If the next larger cache has this bitmap, scale it to the requested width
            Bitmap largerBitmap;

            if (cache == smallBitmapCache) {
                largerBitmap = mediumBitmapCache.get(source.getArtworkAlbumId());
            }
            else if (cache == mediumBitmapCache) {
                largerBitmap = largeBitmapCache.get(source.getArtworkAlbumId());
            }
            else {
                largerBitmap = null;
            }

            if (largerBitmap != null) {
                // A width of 0 uses the dimension resource, read through contextRef.
                if (width == 0)
                    width = (int) contextRef.get().getResources().getDimension(2131165391);

                // The scaled copy is square, width by width, and is stored so the next request for
                // this size hits directly.
                Bitmap scaled = Bitmap.createScaledBitmap(largerBitmap, width, width, true);
                cache.put(source.getArtworkAlbumId(), scaled);
                return scaled;
            }
        }

        return null;
    }

    /**
     * Album art found in the MediaStore: the album id and the art file path.
     */
    public static final class AlbumArtInfo {
        /**
         * -1 marks an id that is not known.
         */
        public long id = -1L;
        public String artPath;
        /**
         * Only the album branch of queryAlbumArt sets this field.
         */
        public ArtworkSource source;
    }

    /**
     * Base names, in lower case, that mark an image in a music folder as its cover; a file whose
     * name starts with one of them is preferred over other images.
     */
    public static final List<String> preferredNames = Arrays.asList("folder", "cover", "albumart", "album", "front");

    /**
     * Accepts the image files of a folder.
     */
    public static final class ArtFileFilter implements FileFilter {
        /**
         * Directories and other non-files are rejected before the name is checked.
         */
        @Override
        public boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            }
            // Lower-casing with Locale.ROOT makes the extension check case-insensitive, for
            // example "Cover.JPG", without locale-specific case rules.
            String name = file.getName().toLowerCase(Locale.ROOT);
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".bmp");
        }
    }

    /**
     * Matches image files named like a cover (see preferredNames).
     */
    public static final class ArtFileMatcher implements Predicate<File> {
        @Override
        public boolean test(File file) {
            // Prefix matching means names such as "cover2.jpg" or "folder_small.png" also count as
            // preferred.
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String preferred : preferredNames) {
                if (name.startsWith(preferred)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Folder of the song's file; null when its path cannot be resolved.
     */
    public static String getSongFolder(Context context, Song song) {
        if (song == null || TextUtils.isEmpty(song.uri)) {
            return null;
        }
        // A content uri that resolves to no path gives null, so getNearestImageFileArtwork skips
        // the folder step.
        String path = FilePathUtils.getPathFromUri(context, song.getContentUri(), false, null);
        return path != null ? new File(path).getParent() : null;
    }

    /**
     * Folder of the first song of an album, artist or genre; null when the library has none.
     */
    public static String getFolder(Context context, Typed item, PageMode pageMode) {
        LibraryQuery libraryQuery = ServiceLocator.get(LibraryQuery.class);
        if (libraryQuery == null) {
            return null;
        }
        // Only the first song of the content is used, so content spread over several folders
        // yields the folder of that song alone.
        SongResult<Song> songs = libraryQuery.getContent(pageMode, item.getId());
        return songs != null && !songs.isEmpty() ? getSongFolder(context, songs.get(0)) : null;
    }

    /**
     * Pairs the source with the first song of its content that has a file; null when there is none.
     */
    public static Pair<MediaSource, Song> matchFirstSong(SongResult<Song> songs, MediaSource source) {
        if (songs != null) {
            // Null songs and songs without a uri are skipped, because a song with no uri has no
            // file to read.
            for (Song song : songs) {
                if (song != null && !TextUtils.isEmpty(song.uri)) {
                    return new Pair<>(source, song);
                }
            }
        }
        return null;
    }

    /**
     * Pairs the album with the first song of the library that belongs to it, by album title and,
     * where both are known, artist; null when there is none.
     */
    public static Pair<MediaSource, Song> findSongForAlbum(TrackList songs, Album album) {
        if (songs != null && album.title != null) {
            for (Song song : songs) {
                // The artist check passes when either artist is null, so an album with no artist
                // matches the first song with the same album title.
                if (album.title.equals(song.album)
                        && (album.artist == null || song.artist == null || album.artist.equals(song.artist))) {
                    return new Pair<>(album, song);
                }
            }
        }
        return null;
    }

    /**
     * Whether the provider accepts the query; some devices reject the unqualified column names.
     */
    public static boolean isValidQuery(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Runs the full query once just to test it. A null cursor still counts as valid, and only
        // a thrown exception makes it invalid.
        try {
            Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The picture embedded in the audio file, decoded at about the given width; null when the file
     * has none.
     */
    public static Bitmap loadEmbeddedPicture(int width, Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the bounds of the picture, so the full bitmap is never
            // built at its original size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            // The largest power of two that keeps the decoded width at or above the asked width.
            int sampleSize = 1;
            // Example: outWidth 1200 and width 250 give 1200/2 = 600 and 1200/4 = 300, both at
            // least 250, then 1200/8 = 150, which stops the loop. The sample size is 4, and the
            // decoded width is about 300. A width of 0 keeps sample size 1.
            while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        } finally {
            try {
                // Release runs on every path, including the early null return. A failure while
                // releasing is logged and does not replace the result.
                retriever.release();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
