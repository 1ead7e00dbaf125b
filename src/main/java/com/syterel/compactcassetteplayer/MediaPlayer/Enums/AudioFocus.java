package com.syterel.compactcassetteplayer.MediaPlayer.Enums;

/**
 * Indicates the local Audio Focus state.
 */
public enum AudioFocus {
    /** We don't have audio focus, and can't duck. */
    NoFocusNoDuck,
    /** We don't have focus, but can play at a low volume (ducking). */
    NoFocusCanDuck,
    /** We have full audio focus. */
    Focused;
}
