package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

import android.database.Cursor;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;

import java.util.ArrayList;

public class SongList extends ArrayList<SongInfo>
{
    //region Fields

    //Holds the identification number of the current list.
    private int mListId;

    //endregion

    //region Properties

    /**
     * Gets or sets the identifier number of the current list.
     */
    public int getListId() {
        return mListId;
    }

    public void setListId(int listId) {
        this.mListId = listId;
    }

    //endregion

    //region Methods

    public TrackList toTrackList()
    {
        TrackList tracks = new TrackList();

        // Elements are added by reference, so the track list shares SongInfo objects with this
        // list.
        for (ITrackInfo song : this)
        {
            tracks.add(song);
        }

        return tracks;
    }

    /**
     * Loads the data stored in a cursor object into this list of music data.
     *
     * @param cursor The Cursor containing the query results.
     */
    public void loadFromCursor(Cursor cursor)
    {
        // Ids are positions 0, 1, 2, … in cursor order, separate from the media store id in
        // musicId.
        int id = 0;
        int musicId;
        SongInfo song;

        // An empty cursor leaves the list unchanged; rows are appended to any existing entries.
        if (cursor.moveToFirst()) {
            // fetch the column indices
            final int idCursorIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            final int trackTitleCursorIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            final int albumCursorIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            final int artistCursorIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            final int durationCursorIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            final int yearCursorIndex = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

            do
            {
                // The _ID column is read without an index check, unlike the optional columns
                // below.
                musicId = cursor.getInt(idCursorIndex);

                song = new SongInfo();

                song.setId(id++);
                song.setMusicId(musicId);

                // Columns absent from the query give index -1 and are skipped, leaving the song's
                // defaults.
                if (trackTitleCursorIndex >= 0) {
                    song.setTitle(cursor.getString(trackTitleCursorIndex));
                }

                if (albumCursorIndex >= 0) {
                    song.setAlbum(cursor.getString(albumCursorIndex));
                }

                if (artistCursorIndex >= 0) {
                    song.setArtist(cursor.getString(artistCursorIndex));
                }

                if (durationCursorIndex >= 0) {
                    song.setDuration(cursor.getInt(durationCursorIndex));
                }

                if (yearCursorIndex >= 0) {
                    song.setYear(cursor.getInt(yearCursorIndex));
                }

                this.add(song);

                // continue until there are no records left
            } while (cursor.moveToNext());
        }
    }

    /**
     * Any copy type other than DEEP or SHALLOW, including null, yields an empty list.
     */
    public SongList clone(CopyType copyType)
    {
        SongList result = new SongList();

        //Assure a valid copy type.
        if (copyType == CopyType.DEEP)
        {
            int index = 0;
            //Create a new instance for each stored object.
            for (SongInfo song : this)
            {
                SongInfo clonedSong = song.clone();
                // Ids are reassigned 0, 1, 2, … in list order on the copies only.
                clonedSong.setId(index++);
                result.add(clonedSong);
            }
        }
        else if (copyType == CopyType.SHALLOW)
        {
            int index = 0;
            //Just pass the references from object to object.
            for (SongInfo song : this)
            {
                // The shallow copy renumbers the shared songs, so this list's songs get the new
                // ids too.
                song.setId(index++);
                result.add(song);
            }
        }

        return result;
    }

    //endregion
}
