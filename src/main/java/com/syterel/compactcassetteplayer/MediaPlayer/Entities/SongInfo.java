/*
 * Holds metadata for one audio track and carries it between Android components as a Parcelable. A
 * blank instance is filled through setters. writeToParcel and the Parcel constructor form a
 * matching pair that serialize only some fields, so genre, path and queued do not survive a trip
 * through a parcel. copy and clone return a new instance with every field except path, and
 * getContentUri turns the media id into a MediaStore external-audio URI.
 */
package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer.Interfaces.TitledItem;
import com.syterel.compactcassetteplayer.Interfaces.TypedItem;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.MediaType;

public class SongInfo implements Parcelable, TitledItem, TypedItem {
    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects. This one
     * is declared with the raw Creator type.
     */
    public static final Parcelable.Creator CREATOR = new SongInfoCreator();
    private int trackNumber;
    /**
     * Returned as the item id by getId, and appended as the row id in getContentUri.
     */
    private int mediaId;
    private int albumId;
    private String title;
    private String album;
    private String artist;
    private String genre;
    private long duration;
    private int year;
    private boolean favorite;
    private String path;
    /**
     * Starts false and, like genre and path, is never written to a Parcel.
     */
    private boolean queued = false;

    public SongInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so reordering one side without
     * the other shifts every later value. Genre, path and queued keep their defaults of null, null
     * and false.
     */
    SongInfo(Parcel in) {
        this.trackNumber = in.readInt();
        this.mediaId = in.readInt();
        this.artist = in.readString();
        this.title = in.readString();
        this.album = in.readString();
        this.duration = in.readLong();
        this.year = in.readInt();
        // Any non-zero byte is read as true.
        this.favorite = in.readByte() != 0;
        this.albumId = in.readInt();
    }

    @Override
    public String getName() {
        return getTitle();
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int getId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    @Override
    public MediaType getType() {
        return MediaType.Song;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Overrides Object.clone with a covariant return type and never calls super.clone, so no
     * CloneNotSupportedException can arise. The result lacks path, just like copy.
     */
    @Override
    public SongInfo clone() {
        return copy();
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getYear() {
        return this.year;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public String getPath() {
        return this.path;
    }

    public String getGenre() {
        return this.genre;
    }

    public boolean isQueued() {
        return this.queued;
    }

    /**
     * With mediaId 42 this gives the external audio content URI with /42 appended.
     */
    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.mediaId);
    }

    // The path is not part of the copy.
    public SongInfo copy() {
        // String fields are shared with the source, which is harmless because strings are
        // immutable. Genre and queued are copied here even though parcelling drops them.
        SongInfo song = new SongInfo();
        song.setTrackNumber(this.trackNumber);
        song.setMediaId(this.mediaId);
        song.setAlbumId(this.albumId);
        song.setTitle(this.title);
        song.setAlbum(this.album);
        song.setArtist(this.artist);
        song.setDuration(this.duration);
        song.setYear(this.year);
        song.setFavorite(this.favorite);
        song.setGenre(this.genre);
        song.setQueued(this.queued);
        return song;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.trackNumber);
        dest.writeInt(this.mediaId);
        dest.writeString(this.artist);
        dest.writeString(this.title);
        dest.writeString(this.album);
        dest.writeLong(this.duration);
        dest.writeInt(this.year);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.favorite ? 1 : 0));
        dest.writeInt(this.albumId);
    }
}
