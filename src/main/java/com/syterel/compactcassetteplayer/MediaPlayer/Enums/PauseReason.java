package com.syterel.compactcassetteplayer.MediaPlayer.Enums;

/**
 * Defines the possible reasons that a playback pause was issued.
 */
public enum PauseReason
{
    /**
     * The user explicitly requested the playback to be paused.
     */
    UserRequest,
    /**
     * The playback was paused because the audio focus was lost.
     */
    FocusLoss;
}
