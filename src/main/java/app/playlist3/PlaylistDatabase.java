/*
 * Keeps the player's data in an SQLite file named "ccplayer" at schema version 6: the current play
 * queue, named user playlists with their tracks, user equalizer presets and a log of playback
 * events. Apart from the schema callbacks, each instance method gets a database from the helper,
 * reads or writes, and closes it before returning. Writes run inside a transaction that commits
 * only when setTransactionSuccessful is reached. onCreate builds the tables; onUpgrade reaches the
 * same layout through upgradeSchema, so old and new files end up with the same columns.
 */
package app.playlist3;

import app.playback.PlaybackUtils;
import app.timing.PlaybackEvent;
import app.timing.TimeRange;
import app.media.service.PlayerSettings;

import equalizer.EqualizerPresetType;

import types.MediaOrigin;

import logging.ErrorLogger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import media.model.PlaylistInfo;
import media.model.EqualizerPreset;
import media.model.Song;
import tracks.TrackList;

public final class PlaylistDatabase extends SQLiteOpenHelper {
    /**
     * Held around table creation and upgrade in onCreate and onUpgrade; the methods that read and
     * write rows do not take it.
     */
    public final Object lock = new Object();

    /**
     * The tables of schema version 6. IF NOT EXISTS lets upgradeSchema reuse them on older files.
     */
    public static final String SQL_CREATE_PLAYLIST = "CREATE TABLE IF NOT EXISTS playlist (\n\t_id\tINTEGER,\n\t_music_id\tINTEGER,\n\t_title\tTEXT,\n\t_album\tTEXT,\n\t_artist\tTEXT,\n\t_duration\tINTEGER,\n\t_year\tINTEGER,\n\t_play_twice\tINTEGER,\n\t_album_order\tINTEGER,\n\t_file_path\tTEXT,\n\t_origin_type\tINTEGER,\n\tPRIMARY KEY(_id)\n);";
    /**
     * One header row per named playlist; _track_count is the size stored at save time and is never
     * recounted from the track rows.
     */
    public static final String SQL_CREATE_USER_PLAYLISTS = "CREATE TABLE IF NOT EXISTS user_playlists (\n\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n\t_name\tTEXT,\t_track_count\tINTEGER);";
    /**
     * Track rows point at their header through _list_id, and the AUTOINCREMENT _id keeps them in
     * insertion order.
     */
    public static final String SQL_CREATE_USER_PLAYLIST = "CREATE TABLE IF NOT EXISTS user_playlist (\n\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n\t_list_id\tINTEGER,\n\t_music_id\tINTEGER,\n\t_title\tTEXT,\n\t_album\tTEXT,\n\t_artist\tTEXT,\n\t_duration\tINTEGER,\n\t_year\tINTEGER,\n\t_play_twice\tINTEGER,\n\t_album_order\tINTEGER,\n\t_file_path\tTEXT,\n\t_origin_type\tINTEGER);";
    public static final String SQL_CREATE_EQ_PRESETS = "CREATE TABLE IF NOT EXISTS user_eq_presets (\n\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n\t_name\tTEXT,\t_band_count\tINTEGER,\n\t_band_values\tTEXT,\n\t_use_bb\tINTEGER,\n\t_bb_enable\tINTEGER,\n\t_bb_value\tINTEGER);";
    /**
     * The millisecond timestamp is the primary key, so at most one event per millisecond can be
     * stored.
     */
    public static final String SQL_CREATE_STATISTIC = "CREATE TABLE IF NOT EXISTS playback_statistic (\n\t_timestamp\tINTEGER PRIMARY KEY NOT NULL,\n\t_event_type\tINTEGER,\t_song_music_id\tINTEGER,\t_album_music_id\tINTEGER);";

    public PlaylistDatabase(Context ctx) {
        // Raising this number makes the helper call onUpgrade on existing files. A file with a
        // higher number goes to onDowngrade instead.
        super(ctx, "ccplayer", null, 6);
    }

    /**
     * Overwrites the stored queue with the given list: all rows are deleted, then each song is
     * inserted through PlaybackUtils, all in one transaction.
     */
    public final void replacePlaylist(TrackList playlist) {
        SQLiteDatabase db = null;
        boolean inTx = false;
        try {
            db = this.getWritableDatabase();
            // If an insert throws, the transaction is never marked successful, so endTransaction
            // rolls back the delete as well and the previous queue stays.
            db.beginTransaction();
            inTx = true;

            // Clear existing playlist
            db.delete("playlist", null, null);

            // Insert all songs
            ArrayList<Song> songs = new ArrayList<>(playlist);
            // Iterates a copied ArrayList of the list's songs rather than the TrackList itself.
            for (Song song : songs) {
                PlaybackUtils.insertPlaylistRow(song, db);
            }

            db.setTransactionSuccessful();
        } finally {
            // inTx is set only after beginTransaction returns, so endTransaction is skipped when
            // opening the database or starting the transaction failed.
            if (inTx) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Suggests the next free default name by taking the largest number after "Playlist" and adding
     * one: names Playlist2, Playlist10 and PlaylistX give 10, so the result is "Playlist11". With
     * no matching names it returns "Playlist1".
     */
    public final String nextPlaylistName() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user_playlists", null, "_name LIKE ?",
                new String[]{"Playlist%"}, null, null, null);

        int nextIndex = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int nameCol = cursor.getColumnIndex("_name");
                do {
                    String name = cursor.getString(nameCol);
                    // Eight is the length of "Playlist". The rest of the name is parsed as a
                    // number, and a name of just "Playlist" or a non-numeric suffix counts as 0.
                    String numPart = name.substring(8, name.length());
                    int num = 0;
                    try {
                        num = Integer.parseInt(numPart);
                    } catch (NumberFormatException ignored) {}
                    nextIndex = Math.max(nextIndex, num);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return "Playlist" + (nextIndex + 1);
    }

    /**
     * Counts logged events per album id with GROUP BY and returns them as TimeRange objects.
     */
    public final ArrayList getPlaybackCounts() {
        ArrayList results = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(
                "SELECT _album_music_id, COUNT(_timestamp) as _summary FROM playback_statistic GROUP BY _album_music_id",
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex("_album_music_id");
                int countCol = cursor.getColumnIndex("_summary");
                do {
                    TimeRange tr = new TimeRange();
                    // The TimeRange fields carry other data here: startTime holds the album id and
                    // endTime holds the event count for that album.
                    tr.startTime = cursor.getLong(idCol);
                    tr.endTime = cursor.getLong(countCol);
                    results.add(tr);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.close();
        return results;
    }

    /**
     * Rebuilds the stored queue in ascending _id order. Unlike getUserPlaylistTracks, it also sets
     * listPosition.
     */
    public final TrackList loadPlaylist() {
        TrackList tracks = new TrackList();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("playlist", null, null, null, null, null, "_id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex("_id");
                int musicIdCol = cursor.getColumnIndex("_music_id");
                int titleCol = cursor.getColumnIndex("_title");
                int albumCol = cursor.getColumnIndex("_album");
                int artistCol = cursor.getColumnIndex("_artist");
                int durationCol = cursor.getColumnIndex("_duration");
                int yearCol = cursor.getColumnIndex("_year");
                int playTwiceCol = cursor.getColumnIndex("_play_twice");
                int albumOrderCol = cursor.getColumnIndex("_album_order");
                int filePathCol = cursor.getColumnIndex("_file_path");
                int originTypeCol = cursor.getColumnIndex("_origin_type");

                do {
                    // Determine origin; the column may be missing
                    MediaOrigin origin = MediaOrigin.MediaLibrary;
                    if (originTypeCol >= 0) {
                        int originType = cursor.getInt(originTypeCol);
                        // An ordinal outside the enum's range keeps the MediaLibrary default
                        // instead of throwing.
                        if (originType >= 0 && originType < MediaOrigin.values().length) {
                            origin = MediaOrigin.values()[originType];
                        }
                    }

                    Song song = new Song(origin);
                    // The playlist row's _id is kept on the song as listPosition; replacePlaylist
                    // relies on the helper to write rows back so that ordering by _id restores the
                    // queue order.
                    song.listPosition = cursor.getInt(idCol);
                    song.mediaId = cursor.getLong(musicIdCol);
                    song.title = cursor.getString(titleCol);
                    song.album = cursor.getString(albumCol);
                    song.artist = cursor.getString(artistCol);
                    // Columns are mapped by position in the shared schema rather than by meaning:
                    // _duration carries duration, _year carries year and _play_twice
                    // carries hasArtwork, matching what saveUserPlaylist writes.
                    song.duration = cursor.getLong(durationCol);
                    song.year = cursor.getInt(yearCol);
                    song.hasArtwork = cursor.getInt(playTwiceCol) != 0;
                    song.trackNumber = cursor.getInt(albumOrderCol);
                    song.uri = cursor.getString(filePathCol);
                    tracks.add(song);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.close();
        return tracks;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Any failure is logged and rethrown so the helper does not mark the file as created at
        // this version.
        try {
            synchronized (lock) {
                ErrorLogger.log("onCreate database ver. = %s", 6);
                db.execSQL(SQL_CREATE_PLAYLIST);
                db.execSQL(SQL_CREATE_USER_PLAYLISTS);
                db.execSQL(SQL_CREATE_USER_PLAYLIST);
                db.execSQL(SQL_CREATE_EQ_PRESETS);
                db.execSQL(SQL_CREATE_STATISTIC);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Overriding with an empty body replaces the helper's default, which fails on a downgrade. A
     * file from a higher version opens with its tables left as they are.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Intentionally empty
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            synchronized (lock) {
                // The old and new version numbers are ignored. upgradeSchema checks the actual
                // tables and columns, so it is the same call from any older version.
                upgradeSchema(db);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Loads the tracks of one user playlist in insertion order. An unknown id gives an empty list.
     */
    public final TrackList getUserPlaylistTracks(int playlistId) {
        TrackList tracks = new TrackList();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                "user_playlist",
                null,
                "_list_id=?",
                new String[]{String.valueOf(playlistId)},
                null,
                null,
                "_id");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int musicIdCol = cursor.getColumnIndex("_music_id");
                int titleCol = cursor.getColumnIndex("_title");
                int albumCol = cursor.getColumnIndex("_album");
                int artistCol = cursor.getColumnIndex("_artist");
                int durationCol = cursor.getColumnIndex("_duration");
                int yearCol = cursor.getColumnIndex("_year");
                int playTwiceCol = cursor.getColumnIndex("_play_twice");
                int albumOrderCol = cursor.getColumnIndex("_album_order");
                int filePathCol = cursor.getColumnIndex("_file_path");
                int originTypeCol = cursor.getColumnIndex("_origin_type");

                do {
                    // Determine origin; the column may be missing
                    MediaOrigin origin = MediaOrigin.MediaLibrary;
                    // Same origin decoding as loadPlaylist: saveUserPlaylist writes the enum
                    // ordinal, and any value out of range falls back to MediaLibrary.
                    if (originTypeCol >= 0) {
                        int originType = cursor.getInt(originTypeCol);
                        if (originType >= 0 && originType < MediaOrigin.values().length) {
                            origin = MediaOrigin.values()[originType];
                        }
                    }

                    Song song = new Song(origin);
                    // listPosition is left unset for playlist tracks.
                    song.mediaId = cursor.getLong(musicIdCol);
                    song.title = cursor.getString(titleCol);
                    song.album = cursor.getString(albumCol);
                    song.artist = cursor.getString(artistCol);
                    song.duration = cursor.getLong(durationCol);
                    song.year = cursor.getInt(yearCol);
                    song.hasArtwork = cursor.getInt(playTwiceCol) != 0;
                    song.trackNumber = cursor.getInt(albumOrderCol);
                    song.uri = cursor.getString(filePathCol);
                    tracks.add(song);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return tracks;
    }

    /**
     * Lists every playlist header in creation order.
     */
    public final ArrayList<PlaylistInfo> getUserPlaylists() {
        ArrayList<PlaylistInfo> playlists = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("user_playlists", null, null, null, null, null, "_id");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex("_id");
                int nameCol = cursor.getColumnIndex("_name");
                int countCol = cursor.getColumnIndex("_track_count");
                do {
                    PlaylistInfo playlist = new PlaylistInfo();
                    playlist.id = cursor.getInt(idCol);
                    playlist.name = cursor.getString(nameCol);
                    // This is the count stored by saveUserPlaylist, not a count of the current
                    // track rows.
                    playlist.trackCount = cursor.getInt(countCol);
                    playlists.add(playlist);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return playlists;
    }

    /**
     * Records one event, then in a second, separate transaction deletes every event older than
     * three months, so the log only covers a rolling window.
     */
    public final void logPlaybackEvent(PlaybackEvent event) {
        SQLiteDatabase db = null;
        boolean inTx = false;
        ContentValues values;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            inTx = true;

            values = new ContentValues();
            // If another event was stored in the same millisecond, this insert hits the primary
            // key and returns -1 instead of throwing, so that event is not stored.
            values.put("_timestamp", System.currentTimeMillis());
            values.put("_event_type", event.type.ordinal());
            values.put("_song_music_id", event.songId);
            values.put("_album_music_id", event.albumId);
            db.insert("playback_statistic", null, values);

            db.setTransactionSuccessful();
        } finally {
            if (inTx) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }

        // Resets the state so the second transaction's finally block sees only its own connection
        // and transaction.
        db = null;
        inTx = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            inTx = true;

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // The cutoff is the current time moved back three calendar months and expressed in
            // epoch milliseconds, the same unit as the stored timestamps.
            cal.add(Calendar.MONTH, -3);
            String oldestTimestamp = String.valueOf(cal.getTime().getTime());

            // The cutoff is bound as a string. Because the column has INTEGER affinity, SQLite
            // compares it as a number.
            db.delete("playback_statistic", "_timestamp<?", new String[]{oldestTimestamp});
            db.setTransactionSuccessful();
        } finally {
            if (inTx) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Stores a user-defined preset, replacing any existing one of the same name. It sets code on
     * the given object to the new row id and returns that same object. Other preset types return
     * null without touching the database.
     */
    public final EqualizerPreset saveEqPreset(EqualizerPreset preset) {
        if (preset.payload != EqualizerPresetType.UserDefined) {
            return null;
        }

        SQLiteDatabase db = null;
        boolean inTx = false;
        try {
            db = getReadableDatabase();
            // The read connection is closed before deletePresetById runs, and the insert opens a
            // fresh writable one.
            int existingId = PlayerSettings.getPresetId(db, preset.name);
            db.close();

            if (existingId != -1) {
                // This step finishes before the insert transaction starts, so it is not rolled
                // back if the insert fails.
                PlayerSettings.deletePresetById(this, existingId);
            }

            db = getWritableDatabase();
            db.beginTransaction();
            inTx = true;

            ContentValues values = new ContentValues();
            values.put("_name", preset.name);
            values.put("_band_count", preset.bandCount);
            values.put("_band_values", preset.bandValues);
            values.put("_use_bb", preset.usesBassBoost);
            values.put("_bb_enable", preset.bassBoostEnabled);
            values.put("_bb_value", preset.bassBoostValue);
            db.insert("user_eq_presets", null, values);

            // Looked up by name inside the still-open transaction, where the uncommitted row is
            // already visible.
            preset.code = PlayerSettings.getPresetId(db, preset.name);
            db.setTransactionSuccessful();
        } finally {
            if (inTx) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }

        return preset;
    }

    /**
     * Saves tracks under a name and returns the new playlist id. A playlist with the same name is
     * deleted first, so saving again replaces it rather than adding a second header.
     */
    public final int saveUserPlaylist(String name, TrackList tracks) {
        SQLiteDatabase db = null;
        boolean inTx = false;
        try {
            db = getReadableDatabase();
            int existingId = findPlaylistId(db, name);
            db.close();

            if (existingId != -1) {
                // deletePlaylist commits in its own transaction before this one begins.
                deletePlaylist(this, existingId);
            }

            db = getWritableDatabase();
            db.beginTransaction();
            inTx = true;

            ContentValues values = new ContentValues();
            values.put("_name", name);
            values.put("_track_count", tracks.size());
            db.insert("user_playlists", null, values);

            // The id is found by name because the insert's returned row id is not kept. The old
            // header was deleted above, so the lookup finds the new row.
            int newPlaylistId = findPlaylistId(db, name);

            ArrayList<Song> trackList = new ArrayList<>(tracks);
            for (Song song : trackList) {
                ContentValues songValues = new ContentValues();
                songValues.put("_music_id", song.mediaId);
                songValues.put("_list_id", newPlaylistId);
                songValues.put("_title", song.title);
                songValues.put("_album", song.album);
                songValues.put("_artist", song.artist);
                songValues.put("_duration", song.duration);
                songValues.put("_year", song.year);
                // Stored in the _play_twice column, which both load methods read back into
                // hasArtwork.
                songValues.put("_play_twice", song.hasArtwork ? 1 : 0);
                songValues.put("_album_order", song.trackNumber);
                songValues.put("_file_path", song.uri);
                // Stored as the enum ordinal, which the load methods range-check when reading.
                songValues.put("_origin_type", song.source.ordinal());
                db.insert("user_playlist", null, songValues);
            }

            // The return sits inside the try block, but setTransactionSuccessful has already run,
            // so the finally block commits.
            int resultId = findPlaylistId(db, name);
            db.setTransactionSuccessful();
            return resultId;
        } finally {
            if (inTx) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Brings a file of any older version up to version 6: creates the tables it lacks and adds the
     * track columns that version 1 did not have. Existing rows are kept.
     */
    public static void upgradeSchema(SQLiteDatabase db) {
        // The same IF NOT EXISTS statements as onCreate add any table a file lacks and leave
        // existing tables and rows alone.
        db.execSQL(SQL_CREATE_PLAYLIST);
        db.execSQL(SQL_CREATE_USER_PLAYLISTS);
        db.execSQL(SQL_CREATE_USER_PLAYLIST);
        db.execSQL(SQL_CREATE_EQ_PRESETS);
        db.execSQL(SQL_CREATE_STATISTIC);

        String[][] trackColumns = {
                {"_play_twice", "INTEGER"},
                {"_album_order", "INTEGER"},
                {"_file_path", "TEXT"},
                {"_origin_type", "INTEGER"}};
        // Both track tables share the four later columns and are patched the same way.
        for (String table : new String[]{"playlist", "user_playlist"}) {
            ArrayList<String> present = new ArrayList<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            if (cursor != null) {
                int nameCol = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    present.add(cursor.getString(nameCol));
                }
                cursor.close();
            }
            for (String[] column : trackColumns) {
                // Only missing columns are added, so running this again on an up-to-date file
                // changes nothing. For example, a playlist table lacking all four columns gets
                // four ALTER statements the first time and none after.
                if (!present.contains(column[0])) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column[0] + " " + column[1]);
                }
            }
        }
    }

    /**
     * The id of the user playlist with exactly this name, or -1 when there is none; with
     * duplicates the first row returned wins.
     */
    public static int findPlaylistId(SQLiteDatabase db, String name) {
        int id = -1;
        // Works on the caller's connection and leaves it open, so it also sees rows from the
        // caller's open transaction.
        Cursor cursor = db.query("user_playlists", null, "_name=?", new String[]{name}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Deletes the playlist header and its tracks in one transaction; a missing id deletes nothing
     * and still commits.
     */
    public static void deletePlaylist(PlaylistDatabase playlistDatabase, int id) {
        SQLiteDatabase db = null;
        boolean inTx = false;
        try {
            db = playlistDatabase.getWritableDatabase();
            db.beginTransaction();
            inTx = true;

            String[] args = new String[]{String.valueOf(id)};
            // Tracks are deleted before their header, using the same id for both tables.
            db.delete("user_playlist", "_list_id=?", args);
            db.delete("user_playlists", "_id=?", args);
            db.setTransactionSuccessful();
        } finally {
            if (inTx) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
