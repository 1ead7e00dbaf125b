/*
 * Holds one playlist's id, name and track count and lets it travel as an Android Parcelable. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them (int, string,
 * int), and CREATOR is the field Android looks up to rebuild instances.
 */
package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistInfo implements Parcelable {
    private int playlistId;
    private String name;
    private int trackCount;
    public static final Parcelable.Creator CREATOR = new PlaylistInfoCreator();

    public PlaylistInfo() {
    }

    /**
     * Reads must stay in step with writeToParcel, because reordering either side makes each field
     * take another field's value.
     */
    PlaylistInfo(Parcel in) {
        playlistId = in.readInt();
        name = in.readString();
        trackCount = in.readInt();
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getTrackCount() {
        return trackCount;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.playlistId);
        dest.writeString(this.name);
        dest.writeInt(this.trackCount);
    }

}
