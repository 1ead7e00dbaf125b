/*
 * Names the keys under which values are stored in and read from Intent extras, so that sender and
 * receiver share one string. The package prefix keeps every key distinct from the others.
 * MediaPlayerBroadcasting writes KEY_SERVICE_STATE, KEY_TRACK_INFO, KEY_TRACK_POSITION and
 * KEY_SERVICE_SESSION_ID.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

public class MediaPlayerKeys
{
    public static final String KEY_PAGE_MODE = "com.syterel.compactcassetteplayer.KEY_PAGE_MODE";
    public static final String KEY_TRACK_INFO = "com.syterel.compactcassetteplayer.KEY_TRACK_INFO";
    public static final String KEY_TRACK_POSITION = "com.syterel.compactcassetteplayer.KEY_TRACK_POSITION";
    public static final String KEY_TRACK_MUSIC_ID = "com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID";
    public static final String KEY_TRACK_ORDER_ID = "com.syterel.compactcassetteplayer.KEY_TRACK_ORDER_ID";
    public static final String KEY_DO_NOT_NOTIFY = "com.syterel.compactcassetteplayer.KEY_DO_NOT_NOTIFY";
    public static final String KEY_SERVICE_STATE = "com.syterel.compactcassetteplayer.KEY_SERVICE_STATE";
    public static final String KEY_SERVICE_SESSION_ID = "com.syterel.compactcassetteplayer.KEY_SERVICE_SESSION_ID";
    /**
     * KEY_CONTINUOUS, KEY_VOLUME, KEY_VOLUME_MUTE and KEY_SHUFFLE share their suffixes with the
     * SET_ constants in MediaPlayerActions.
     */
    public static final String KEY_CONTINUOUS = "com.syterel.compactcassetteplayer.KEY_CONTINUOUS";
    public static final String KEY_VOLUME = "com.syterel.compactcassetteplayer.KEY_VOLUME";
    public static final String KEY_VOLUME_MUTE = "com.syterel.compactcassetteplayer.KEY_VOLUME_MUTE";
    public static final String KEY_SHUFFLE = "com.syterel.compactcassetteplayer.KEY_SHUFFLE";

}
