/*
 * Holds the string identifiers for player commands, setting changes, playlist notices and state
 * queries in one place, so the code that sends a value and the code that checks it compare the
 * same string. Each value is the package name followed by the constant's own name, so no two are
 * equal. A new constant should follow the same pattern.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

public class MediaPlayerActions
{
    public static final String URL = "com.syterel.compactcassetteplayer.URL";
    public static final String PLAY = "com.syterel.compactcassetteplayer.PLAY";
    public static final String PAUSE = "com.syterel.compactcassetteplayer.PAUSE";
    public static final String STOP = "com.syterel.compactcassetteplayer.STOP";
    public static final String TOGGLE_PLAYBACK = "com.syterel.compactcassetteplayer.TOGGLE_PLAYBACK";
    public static final String REWIND = "com.syterel.compactcassetteplayer.REWIND";
    public static final String NEXT = "com.syterel.compactcassetteplayer.NEXT";
    public static final String PREV = "com.syterel.compactcassetteplayer.PREV";
    public static final String CHOOSE_TRACK = "com.syterel.compactcassetteplayer.CHOOSE_TRACK";
    public static final String SEEK_TO = "com.syterel.compactcassetteplayer.SEEK_TO";
    /**
     * Each SET_ constant has a matching key in MediaPlayerKeys (KEY_VOLUME, KEY_VOLUME_MUTE,
     * KEY_CONTINUOUS, KEY_SHUFFLE) under which its value can be stored.
     */
    public static final String SET_VOLUME = "com.syterel.compactcassetteplayer.SET_VOLUME";
    public static final String SET_VOLUME_MUTE = "com.syterel.compactcassetteplayer.SET_VOLUME_MUTE";
    public static final String SET_CONTINUOUS = "com.syterel.compactcassetteplayer.SET_CONTINUOUS";
    public static final String SET_SHUFFLE = "com.syterel.compactcassetteplayer.SET_SHUFFLE";
    public static final String PLAYLIST_UPDATED = "com.syterel.compactcassetteplayer.PLAYLIST_UPDATED";
    public static final String PLAYLIST_LOADED = "com.syterel.compactcassetteplayer.PLAYLIST_LOADED";
    public static final String GET_STATE = "com.syterel.compactcassetteplayer.GET_STATE";
    public static final String GET_SESSION_ID = "com.syterel.compactcassetteplayer.GET_SESSION_ID";
    public static final String GET_POSITION = "com.syterel.compactcassetteplayer.GET_POSITION";
    public static final String PAUSE_BECOMING_NOISY = "com.syterel.compactcassetteplayer.PAUSE_BECOMING_NOISY";
}
