/*
 * Shows the playlist table's rows, read straight from the app's SQLite database file and ordered
 * by order_id, in a list widget. The constructor runs the query once and keeps the cursor. The
 * count and the items therefore reflect the table as it was when the adapter was built. Each
 * accessor moves that one shared cursor to the requested row before reading, so callers need not
 * call them in any order.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper.PlaylistEntry;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;

public class PlaylistDbAdapter extends BaseAdapter {

    private static final String TAG = "PlaylistDbAdapter";
    private Context context;
    private LayoutInflater inflater;
    private int setId;
    private Cursor cursor;

    public PlaylistDbAdapter(Context context, int setid) {
        this.setId = setid;
        this.context = context;
        // The query runs only here, so rows added or removed later do not appear until a new
        // adapter is built.
        cursor = getCursor();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Opens the database read-only at a fixed file path. SQLiteDatabase.openDatabase throws if the
     * file cannot be opened, and the constructor then fails too.
     */
    private Cursor getCursor() {
        String query = "SELECT * FROM playlist ORDER BY order_id";
        final String PATH_TO_PLAYLIST_DB = "/data/data/com.syterel.compactcassetteplayer/databases/playlists";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(PATH_TO_PLAYLIST_DB, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Builds a new SongInfo on each call from the music id, title, album and artist columns of
        // the row at position. Other SongInfo fields are not set here.
        SongInfo item = new SongInfo();
        cursor.moveToPosition(position);
        item.setMusicId(cursor.getInt(cursor.getColumnIndex(PlaylistEntry.COLUMN_NAME_MUSIC_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(PlaylistEntry.COLUMN_NAME_TITLE)));
        item.setAlbum(cursor.getString(cursor.getColumnIndex(PlaylistEntry.COLUMN_NAME_ALBUM)));
        item.setArtist(cursor.getString(cursor.getColumnIndex(PlaylistEntry.COLUMN_NAME_ARTIST)));
        return item;
    }

    @Override
    public long getItemId(int position) {
        cursor.moveToPosition(position);
        // The item id is the row's music id, not its position, so position 0 can report an id such
        // as 42.
        int id = cursor.getInt(cursor.getColumnIndex((PlaylistEntry.COLUMN_NAME_MUSIC_ID)));
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        cursor.moveToPosition(position);
        return null;
    }

}
