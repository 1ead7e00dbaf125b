package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.TrackType;

/**
 * Holds data about an artist.
 */
public class ArtistInfo implements ITrackInfo
{
    //region Fields

    private int mMusicId;

    /**
     * Gets or sets the name of the current artist.
     */
    private String mArtist;

    /**
     * Holds the genres found for this artist.
     */
    private String mGenres;

    /**
     * Gets or sets the sum of the durations for this artist.
     */
    private long mDuration;

    /**
     * Holds the album count associated with this artist.
     */
    private int mAlbumCount;

    /**
     * Holds the track count associated with this artist.
     */
    private int mTrackCount;

    //endregion

    //region Properties

    @Override
    public int getMusicId() {
        return mMusicId;
    }

    public void setMusicId(int musicId) {
        mMusicId = musicId;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getGenres() {
        return mGenres;
    }

    public void setGenres(String genres) {
        mGenres = genres;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getAlbumCount() {
        return mAlbumCount;
    }

    public void setAlbumCount(int albumCount) {
        mAlbumCount = albumCount;
    }

    public int getTrackCount() {
        return mTrackCount;
    }

    public void setTrackCount(int trackCount) {
        mTrackCount = trackCount;
    }

    /**
     * Gets the type of the artist.
     */
    @Override
    public TrackType getType()
    {
        return TrackType.Artist;
    }

    /**
     * Gets the media URI of the artist's music id.
     */
    public Uri getURI() {
        // Like the album URI, this resolves an audio media row from mMusicId rather than an artist
        // row.
        return ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mMusicId);
    }

    //endregion

    //region Constructors

    /**
     * Initializes a new instance of the ArtistInfo class.
     */
    public ArtistInfo() {
    }

    /**
     * Initializes a new instance of the ArtistInfo class.
     *
     * @param musicId The id of the track.
     * @param artist The track's artist.
     * @param genres The track's genres.
     * @param duration The track's duration.
     * @param albumCount The track's album count.
     * @param recordCount The track's record count.
     */
    public ArtistInfo(int musicId, String artist, String genres, long duration, int albumCount, int recordCount)
    {
        mMusicId = musicId;
        mArtist = artist;
        mGenres = genres;
        mDuration = duration;
        mAlbumCount = albumCount;
        mTrackCount = recordCount;
    }

    //endregion

    //region Methods

    /**
     * Creates a new object that is a copy of the current instance.
     */
    @Override
    public ArtistInfo clone()
    {
        // Every field is copied, so the copy compares field-for-field with the source.
        ArtistInfo clonedInfo = new ArtistInfo();
        clonedInfo.setMusicId(this.mMusicId);
        clonedInfo.setGenres(this.mGenres);
        clonedInfo.setArtist(this.mArtist);
        clonedInfo.setDuration(this.mDuration);
        clonedInfo.setAlbumCount(this.mAlbumCount);
        clonedInfo.setTrackCount(this.mTrackCount);

        return clonedInfo;
    }

    //endregion
}
