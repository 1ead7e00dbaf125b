package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.TrackType;

/**
 * Holds data about an album.
 */
public class AlbumInfo implements ITrackInfo
{
    //region Fields

    /**
     * Indicates if the album cover has been loaded.
     */
    private boolean mIsCoverLoaded;

    /**
     * Used to build the content URI of a single audio item in the external media store.
     */
    private int mMusicId;

    /**
     * Gets or sets the album title of the current track.
     */
    private String mAlbum;

    /**
     * Gets or sets the album artist of the current track.
     */
    private String mArtist;

    /**
     * Gets or sets a path to the cover image for the current album.
     */
    private String mCover;

    /**
     * Gets or sets the total track time.
     */
    private long mDuration;

    /**
     * Gets or set the number of tracks the album contains.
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

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getTrackCount() {
        return mTrackCount;
    }

    public void setTrackCount(int trackCount) {
        mTrackCount = trackCount;
    }

    public boolean getIsCoverLoaded() {
        return mIsCoverLoaded;
    }

    public void setIsCoverLoaded(boolean isCoverLoaded) {
        mIsCoverLoaded = isCoverLoaded;
    }

    /**
     * Gets the type of the album.
     */
    @Override
    public TrackType getType()
    {
        return TrackType.Album;
    }

    /**
     * Gets the media URI of the album's music id.
     */
    public Uri getURI() {
        // The URI points to an audio media row, not an album row, so mMusicId must hold a track
        // id.
        return ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mMusicId);
    }

    //endregion

    //region Constructors

    /**
     * Initializes a new instance of the AlbumInfo class.
     */
    public AlbumInfo() {
        // A new album always starts with its cover marked as not loaded.
        mIsCoverLoaded = false;
    }

    /**
     * Initializes a new instance of the AlbumInfo class.
     *
     * @param musicId The id of the track.
     * @param album The track's album.
     * @param artist The track's artist.
     * @param cover The track's cover art.
     * @param duration The track's duration.
     * @param recordCount The track's record count.
     */
    public AlbumInfo(int musicId, String album, String artist, String cover, long duration, int recordCount)
    {
        mMusicId = musicId;
        mAlbum = album;
        mArtist = artist;
        mCover = cover;
        mDuration = duration;
        mTrackCount = recordCount;
        // Even with a cover path given, the cover counts as not loaded until setIsCoverLoaded is
        // called.
        mIsCoverLoaded = false;
    }

    //endregion

    //region Methods

    /**
     * Creates a new object that is a copy of the current instance.
     */
    @Override
    public AlbumInfo clone()
    {
        // Fields are strings and primitives, so copying references gives an independent copy; the
        // loaded flag is copied too.
        AlbumInfo clonedInfo = new AlbumInfo();
        clonedInfo.setMusicId(this.mMusicId);
        clonedInfo.setAlbum(this.mAlbum);
        clonedInfo.setArtist(this.mArtist);
        clonedInfo.setCover(this.mCover);
        clonedInfo.setDuration(this.mDuration);
        clonedInfo.setTrackCount(this.mTrackCount);
        clonedInfo.setIsCoverLoaded(this.mIsCoverLoaded);

        return clonedInfo;
    }

    //endregion
}
