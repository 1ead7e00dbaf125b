/*
 * Exposes a track's music id together with its TrackType.
 */
package com.syterel.compactcassetteplayer.Interfaces;

import com.syterel.compactcassetteplayer.MediaPlayer.Enums.TrackType;

public interface ITrackInfo
{
    public int getMusicId();
    public TrackType getType();
}
