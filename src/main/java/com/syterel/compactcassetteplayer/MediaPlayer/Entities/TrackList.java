/*
 * Converts a mixed list of ITrackInfo entries into typed lists of songs, albums or artists,
 * selecting entries by their getType value and casting them. Each conversion either clones the
 * entries (DEEP) or hands over the same objects (SHALLOW). Any other copy type, including null,
 * yields an empty list.
 */
package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.TrackType;

import java.util.ArrayList;

/**
 * A list of tracks.
 */
public class TrackList extends ArrayList<ITrackInfo>
{
    /**
     * @return a list of songs saved inside this TrackList instance.
     */
    public SongList toSongList(CopyType copyType)
    {
        SongList songs = new SongList();

        // index counts only the songs kept, so ids run 0, 1, 2 over the result; for example,
        // [Song, Album, Song] gives the two songs ids 0 and 1.
        int index = 0;
        if (copyType == CopyType.DEEP)
        {
            //Create a new instance for each stored object.
            for (ITrackInfo track : this)
            {
                // The cast assumes every entry that reports Song is a SongInfo; any other class
                // would throw ClassCastException here.
                if (track.getType() == TrackType.Song)
                {
                    SongInfo clonedSong = ((SongInfo)track).clone();
                    clonedSong.setId(index++);
                    songs.add(clonedSong);
                }
            }
        }
        else if (copyType == CopyType.SHALLOW)
        {
            //Just pass the references from object to object.
            for (ITrackInfo track : this)
            {
                if (track.getType() == TrackType.Song)
                {
                    SongInfo song = (SongInfo)track;
                    // A shallow copy renumbers the shared objects themselves, so the new ids also
                    // show through this TrackList.
                    song.setId(index++);
                    songs.add(song);
                }
            }
        }

        return songs;
    }

    /**
     * @return a list of albums saved inside this TrackList instance.
     */
    public ArrayList<AlbumInfo> toAlbumList(CopyType copyType)
    {
        ArrayList<AlbumInfo> albums = new ArrayList<>();

        // Albums keep their fields as they are; unlike songs, nothing is renumbered.
        if (copyType == CopyType.DEEP)
        {
            for (ITrackInfo track : this)
            {
                if (track.getType() == TrackType.Album)
                {
                    // clone builds a new AlbumInfo with the same field values, so changes to the
                    // result leave this list's entries untouched.
                    AlbumInfo clonedAlbum = ((AlbumInfo)track).clone();
                    albums.add(clonedAlbum);
                }
            }
        }
        else if (copyType == CopyType.SHALLOW)
        {
            for (ITrackInfo track : this)
            {
                if (track.getType() == TrackType.Album)
                {
                    albums.add((AlbumInfo)track);
                }
            }
        }

        return albums;
    }

    /**
     * @return a list of artists saved inside this TrackList instance.
     */
    public ArrayList<ArtistInfo> toArtistList(CopyType copyType)
    {
        ArrayList<ArtistInfo> artists = new ArrayList<>();

        if (copyType == CopyType.DEEP)
        {
            for (ITrackInfo track : this)
            {
                if (track.getType() == TrackType.Artist)
                {
                    // The clone copies each field into a new ArtistInfo.
                    ArtistInfo clonedArtist = ((ArtistInfo)track).clone();
                    artists.add(clonedArtist);
                }
            }
        }
        else if (copyType == CopyType.SHALLOW)
        {
            for (ITrackInfo track : this)
            {
                if (track.getType() == TrackType.Artist)
                {
                    artists.add((ArtistInfo)track);
                }
            }
        }

        return artists;
    }
}
