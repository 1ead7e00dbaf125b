/*
 * Answers Audio.Media, album, artist and genre queries from one SQLite database through a
 * UriMatcher, turning item and nested uris into an extra selection clause whose id argument is
 * appended last. Inserts, updates and deletes notify observers of the uri. Unlike the device
 * provider, the database has no name and so lives only in memory, and any volume name reads the
 * same tables.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's MediaStore (the "media" content provider), which Robolectric does not
 * have. It keeps the audio library in SQLite and answers the app's MediaStore queries with their
 * own projections, selections and sort orders. A test or the start command registers it under the
 * "media" authority and inserts its songs through insert() on Audio.Media; genres are added through
 * insert() on Audio.Genres and their members on Audio.Genres.Members.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, ARTIST_ALBUMS = 5,
            GENRES = 6, GENRE_MEMBERS = 7, OTHER_MEDIA = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
        // Images and video share the files table here and can only be queried, since insert throws
        // for them, unlike the device MediaStore.
        MATCHER.addURI("media", "*/images/media", OTHER_MEDIA);
        MATCHER.addURI("media", "*/video/media", OTHER_MEDIA);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                        + " _size INTEGER, mime_type TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT,"
                        + " album_id INTEGER, album_artist TEXT, composer TEXT, genre TEXT, duration INTEGER, track INTEGER,"
                        + " year INTEGER, date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1,"
                        + " is_podcast INTEGER DEFAULT 0, bookmark INTEGER, bucket_display_name TEXT, title_key TEXT,"
                        + " album_key TEXT, artist_key TEXT)");
                // album_art is always NULL and album_key is the plain album name here, unlike the
                // device MediaStore, whose keys are not plain names.
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, album_artist,"
                        + " artist_id, COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear,"
                        + " NULL AS album_art, album AS album_key FROM audio GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio GROUP BY artist_id");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE genre_map (audio_id INTEGER, genre_id INTEGER)");
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String table;
        String id = null;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                table = "audio";
                break;
            case MEDIA_ID:
                table = "audio";
                id = String.valueOf(ContentUris.parseId(uri));
                selection = and(selection, "_id = ?");
                break;
            case ALBUMS:
                table = "albums";
                break;
            case ARTIST_ALBUMS:
                table = "albums";
                id = uri.getPathSegments().get(3);
                selection = and(selection, "album_id IN (SELECT album_id FROM audio WHERE artist_id = ?)");
                break;
            case ARTISTS:
                table = "artists";
                break;
            case GENRES:
                table = "genres";
                break;
            case GENRE_MEMBERS:
                table = "(SELECT audio.*, audio._id AS audio_id, genre_map.genre_id AS genre_id FROM audio"
                        + " JOIN genre_map ON genre_map.audio_id = audio._id)";
                id = uri.getPathSegments().get(3);
                selection = and(selection, "genre_id = ?");
                break;
            case OTHER_MEDIA:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unknown MediaStore uri " + uri);
        }
        String limit = null;
        if (sortOrder != null) {
            // MediaStore accepts a LIMIT clause at the end of the sort order; SQLiteDatabase wants it apart.
            int at = sortOrder.toUpperCase().lastIndexOf(" LIMIT ");
            if (at >= 0) {
                limit = sortOrder.substring(at + 7).trim();
                sortOrder = sortOrder.substring(0, at);
            }
        }
        if (id != null) {
            // The id clause comes last in the selection, so its argument goes last too.
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
            }
            args[args.length - 1] = id;
            selectionArgs = args;
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                values = new ContentValues(values);
                // MediaStore derives the sort keys from the names.
                for (String name : new String[]{"title", "album", "artist"}) {
                    if (!values.containsKey(name + "_key") && values.getAsString(name) != null) {
                        values.put(name + "_key", values.getAsString(name).toLowerCase());
                    }
                }
                id = db.insert("audio", null, values);
                break;
            case GENRES:
                id = db.insert("genres", null, values);
                break;
            case GENRE_MEMBERS:
                ContentValues member = new ContentValues(values);
                member.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insert("genre_map", null, member);
                break;
            default:
                throw new IllegalArgumentException("Unknown MediaStore uri " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the Audio.Media directory uri is accepted; the device MediaStore also deletes
        // through an item uri.
        if (MATCHER.match(uri) != MEDIA) {
            throw new IllegalArgumentException("Unknown MediaStore uri " + uri);
        }
        int count = helper.getWritableDatabase().delete("audio", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != MEDIA) {
            throw new IllegalArgumentException("Unknown MediaStore uri " + uri);
        }
        int count = helper.getWritableDatabase().update("audio", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Opens a song by its Audio.Media item uri, as players do: the file its _data column names. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) == MEDIA_ID) {
            try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == MEDIA_ID ? "vnd.android.cursor.item/audio" : "vnd.android.cursor.dir/audio";
    }

    private static String and(String selection, String clause) {
        return selection == null || selection.trim().isEmpty() ? clause : "(" + selection + ") AND " + clause;
    }
}
