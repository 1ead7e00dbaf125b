package tracks;

import android.database.Cursor;

import java.util.ArrayList;

import app.media3.DurationFormatter;
import media.model.Song;
import types.MediaOrigin;

/**
 * The list of songs that queues, playlists and library queries pass around.
 */
public class TrackList extends ArrayList<Song> {

    /**
     * Appends up to limit rows of a media store audio cursor, starting at its first row; a limit
     * of 0 reads every row. The cursor is left open. Columns go to the Song fields as SongQuery
     * stores them, album_id to artworkAlbumId; listPosition gets the row position.
     */
    public final void loadFromCursor(Cursor cursor, int limit) {
        // An empty cursor appends nothing. Reading always starts at row 0, whatever the cursor's
        // current position.
        if (!cursor.moveToFirst()) {
            return;
        }
        // The cursor must include _id. Other missing columns give -1, and those fields keep the
        // Song defaults.
        int idIndex = cursor.getColumnIndex("_id");
        int titleIndex = cursor.getColumnIndex("title");
        int albumIndex = cursor.getColumnIndex("album");
        int artistIndex = cursor.getColumnIndex("artist");
        int durationIndex = cursor.getColumnIndex("duration");
        int yearIndex = cursor.getColumnIndex("year");
        int trackIndex = cursor.getColumnIndex("track");
        int albumIdIndex = cursor.getColumnIndex("album_id");

        int row = 0;
        do {
            Song song = new Song(MediaOrigin.MediaLibrary);
            // Counts from 0 on every call rather than from the list size, so a second load into
            // the same list restarts at 0.
            song.listPosition = row++;
            song.mediaId = cursor.getLong(idIndex);
            if (titleIndex >= 0) song.title = DurationFormatter.normalizeArtist(cursor.getString(titleIndex));
            if (albumIndex >= 0) song.album = DurationFormatter.normalizeArtist(cursor.getString(albumIndex));
            if (artistIndex >= 0) song.artist = DurationFormatter.normalizeArtist(cursor.getString(artistIndex));
            if (durationIndex >= 0) song.duration = cursor.getInt(durationIndex);
            if (yearIndex >= 0) song.year = cursor.getInt(yearIndex);
            if (trackIndex >= 0) song.trackNumber = cursor.getInt(trackIndex);
            if (albumIdIndex >= 0) song.artworkAlbumId = cursor.getInt(albumIdIndex);
            add(song);
        } while ((limit == 0 || row < limit) && cursor.moveToNext());
    }
}
