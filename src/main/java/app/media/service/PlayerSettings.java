/*
 * Static helpers covering several jobs: removing and looking up equalizer presets in the
 * user_eq_presets table, dp-to-pixel and display geometry math, and converting repeat modes
 * between names and numbers. They also send intent broadcasts of track position and service state,
 * and load playlists into a TrackList. Playlist loading is mutually recursive: loadTracks picks a
 * reader for a playlist file and hands its entries to buildTrackList, which calls loadTracks again
 * for any entry that is itself a playlist, raising the nesting level each time. No fields are
 * kept; calls work on their arguments plus the MediaProvider found through ServiceLocator.
 */
package app.media.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import app.playback.PlaybackUtils;
import ads.overlay.TapeCatalog;
import scan.ScanMode;
import playlist.AlbumReader;
import playlist.SingleFileReader;
import playlist.PlaylistReader;
import playlist.CueReader;
import readers.TrackReader;
import app.media4.MediaItem;
import app.media4.MediaProvider;
import tracks.TrackList;
import media.model.Song;
import state.ServiceState;
import toast.Toaster;
import app.ui2.ToastGravity;
import logging.ErrorLogger;
import app.files.FilePathUtils;
import app.cassette.seek.ServiceLocator;
import events.Broadcaster;
import app.playlist3.PlaylistDatabase;

import com.syterel.compactcassetteplayer.R;

public class PlayerSettings {

    /**
     * Deletes the row with the matching _id inside a transaction. The in_transaction flag makes
     * endTransaction run only after beginTransaction succeeded. The database is closed even when
     * delete throws, and the exception still reaches the caller; an unknown id deletes nothing.
     */
    public static void deletePresetById(PlaylistDatabase playlistDatabase, int id) {
        SQLiteDatabase database = null;
        boolean in_transaction = false;
        try
        {
            database = playlistDatabase.getWritableDatabase();
            database.beginTransaction();
            in_transaction = true;
            database.delete("user_eq_presets", "_id=?", new String[] { String.valueOf(id) });
            database.setTransactionSuccessful();
        }
        finally
        {
            if (in_transaction) database.endTransaction();
            if (database != null) database.close();
        }
    }

    public static int dpToPx(Context context, int dp)
    {
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest for non-negative results; e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int)((float)dp * density + 0.5F);
    }


    public static int getOrientation(Display display)
    {
        Point point = new Point();
        display.getSize(point);
        // Returns 1 when the display is narrower than tall and 2 otherwise, so a square display
        // counts as 2.
        return point.x < point.y ? 1 : 2;
    }


    public static int getOrientation(FragmentActivity activity)
    {
        return getOrientation(activity.getWindowManager().getDefaultDisplay());
    }


    public static float getAspectRatio(Display display)
    {
        Point point = new Point();
        display.getSize(point);
        // Divides the longer side by the shorter, so the ratio is at least 1 in either
        // orientation; e.g. 1080x1920 gives about 1.78.
        return (float)Math.max(point.x, point.y) / (float)Math.min(point.x, point.y);
    }


    /**
     * Returns null for a non-playlist item, for nesting past level 3, for a missing file (after
     * showing a toast) or on any exception, which is logged. Otherwise it returns the entries
     * read, resolved by buildTrackList.
     */
    public static TrackList loadTracks(Context context, MediaItem mediaItem, int playlist_level)
    {
        TrackList trackList;

        try
        {
            ScanMode scanMode = TapeCatalog.detectPlaylistType(mediaItem);
            if(scanMode == ScanMode.NONE || playlist_level > 3) return null;

            File file = new File((String) mediaItem.path);
            if(!file.exists()) {
                String message = String.format(context.getString(R.string.playlist_file_not_found),
                        URLDecoder.decode((String) mediaItem.path, "UTF-8"));
                Toaster.show(context, message, ToastGravity.Bottom);
                return null;
            }

            String dir = file.getParent();

            // the reader is chosen by the scan mode's ordinal
            TrackReader trackReader;
            // Ordinals 1 and 2 share one reader, and any other ordinal leaves the reader null. In
            // that case buildTrackList gets a null list and an empty TrackList is returned, not
            // null.
            switch (scanMode.ordinal()) {
                case 1:
                case 2:
                    trackReader = new SingleFileReader();
                    break;
                case 3:
                    trackReader = new CueReader();
                    break;
                case 4:
                    trackReader = new AlbumReader();
                    break;
                case 5:
                    trackReader = new PlaylistReader();
                    break;
                default:
                    trackReader = null;
                    break;
            }

            List playlist = trackReader != null ? trackReader.read(mediaItem) : null;
            trackList = buildTrackList(context, dir, playlist, playlist_level);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            trackList = null;
        }

        return trackList;
    }

    /**
     * Returns the _id of the first row with the given name, or -1 when none matches or the cursor
     * is null.
     */
    public static int getPresetId(SQLiteDatabase sqLiteDatabase, String presetName) {
        int id = -1;
        Cursor cursor = sqLiteDatabase.query("user_eq_presets", null, "_name=?", new String[] { presetName }, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst())
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        }
        return id;
    }

    public static Integer repeatModeFromString(String repeatMode) {
        // The null check is needed because a switch on a null String throws NullPointerException;
        // unknown names also give null. This is the inverse of repeatModeToString, e.g.
        // REPEAT_SINGLE maps to 2.
        if(repeatMode == null) return null;
        int mode;
        switch(repeatMode) {
            case "REPEAT_OFF":
                mode = 0;
                break;
            case "REPEAT_ALL":
                mode = 1;
                break;
            case "REPEAT_SINGLE":
                mode = 2;
                break;
            case "REPEAT_ALL_AND_SHUFFLE":
                mode = 3;
                break;
            default:
                return null;
        }
        return mode;
    }

    /**
     * A null list yields an empty TrackList. Nested playlists are flattened in place. An entry is
     * skipped silently when it cannot become a Song, and every non-playlist entry is skipped when
     * no MediaProvider is registered.
     */
    public static TrackList buildTrackList(Context context, String dir, List stringList, int playlist_level)
    {
        TrackList trackList = new TrackList();

        if (stringList != null)
        {
            for (String path : (List<String>) stringList)
            {
                MediaItem mediaItem;

                // Entries starting with content are treated as content URIs, with the file path
                // looked up from the URI.
                if (path.startsWith("content")) {
                    Uri uri = Uri.parse(path);
                    mediaItem = new MediaItem(0);
                    mediaItem.uri = uri;
                    mediaItem.path = FilePathUtils.getPathFromUri(context, uri, true, null);

                } else {
                    // Backslashes become slashes and relative entries resolve against dir; e.g.
                    // Music\a.mp3 with dir /sdcard/lists becomes /sdcard/lists/Music/a.mp3.
                    String file_path = path.replace("\\", "/");
                    File file = new File(file_path);

                    if(!file.isAbsolute()) {
                        file = new File(dir, file_path);
                    }

                    Uri uri = Uri.fromFile(file);
                    mediaItem = new MediaItem(uri, 0, file.getPath());
                }

                ScanMode scanMode = TapeCatalog.detectPlaylistType(mediaItem);

                if(scanMode != ScanMode.NONE) {
                    // The level grows by one per nesting step, so loadTracks returns null once it
                    // passes 3, and that null is ignored here.
                    TrackList nested = loadTracks(context, mediaItem, 1 + playlist_level);

                    if (nested != null) trackList.addAll(nested);
                } else {
                    MediaProvider mediaProvider = (MediaProvider)ServiceLocator.get(MediaProvider.class);
                    Song track = mediaProvider != null ? mediaProvider.toSong(context, mediaItem) : null;

                    if(track != null) {
                        trackList.add(track);
                    }
                }
            }
        }

        return trackList;
    }

    public static void broadcastTrackPosition(PlaybackService service, int trackPosition) {
        // The action is the prefixed TRACK_POSITION name, the position rides under
        // KEY_TRACK_POSITION, and the intent goes through the broadcaster for the service's
        // context.
        Intent intent = new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_POSITION"));

        intent.putExtra("KEY_TRACK_POSITION", trackPosition);

        Broadcaster.forContext(service).send(intent);
    }

    public static void broadcastServiceState(PlaybackService service, ServiceState state) {
        Intent intent = new Intent(PlaybackUtils.addPrefix("broadcasting.SERVICE_STATE"));

        intent.putExtra("KEY_SERVICE_STATE", state);

        Broadcaster.forContext(service).send(intent);
    }

    public static String repeatModeToString(Integer repeatMode)
    {
        // Null and values outside 0 to 3 give null; the null check avoids unboxing a null Integer
        // in the switch.
        if(repeatMode == null) return null;
        String repeatText;

        switch(repeatMode) {
            case 0:
                repeatText = "REPEAT_OFF";
                break;
            case 1:
                repeatText = "REPEAT_ALL";
                break;
            case 2:
                repeatText = "REPEAT_SINGLE";
                break;
            case 3:
                repeatText = "REPEAT_ALL_AND_SHUFFLE";
                break;
            default:
                return null;
        }

        return repeatText;
    }
}
