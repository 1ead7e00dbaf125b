/*
 * Lists the kinds of entry an ITrackInfo reports, which TrackList uses to filter entries.
 */
package com.syterel.compactcassetteplayer.MediaPlayer.Enums;

public enum TrackType {
    Artist,
    Album,
    Song,
    Radio;
}
