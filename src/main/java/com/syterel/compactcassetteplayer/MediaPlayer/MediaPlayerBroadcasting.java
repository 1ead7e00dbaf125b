/*
 * Sends player updates to receivers inside the same app through LocalBroadcastManager, using the
 * service as the Context. Each typed method builds an Intent whose action is a fixed string under
 * a "broadcasting" prefix, stores one value under the matching MediaPlayerKeys key and sends it at
 * once. sendGeneric instead uses the caller's string as the action and adds no extra. Receivers
 * must register for these exact action strings and read the value back with the same key.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.ServiceState;

public class MediaPlayerBroadcasting
{
    LocalBroadcastManager localBroadcastManager;

    public static void sendGeneric(MediaPlayerService service, String message)
    {
        Intent intent = new Intent(message);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendServiceState(MediaPlayerService service, ServiceState state)
    {
        Intent intent = new Intent("com.syterel.compactcassetteplayer.broadcasting.SERVICE_STATE");
        // ServiceState is an enum, so it is stored as a Serializable extra.
        intent.putExtra(MediaPlayerKeys.KEY_SERVICE_STATE, state);

        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendTrackInfo(MediaPlayerService service, SongInfo songInfo)
    {
        Intent intent = new Intent("com.syterel.compactcassetteplayer.broadcasting.TRACK_INFO");
        intent.putExtra(MediaPlayerKeys.KEY_TRACK_INFO, songInfo);

        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendPosition(MediaPlayerService service, int position)
    {
        Intent intent = new Intent("com.syterel.compactcassetteplayer.broadcasting.TRACK_POSITION");
        intent.putExtra(MediaPlayerKeys.KEY_TRACK_POSITION, position);

        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void sendServiceSessionId(MediaPlayerService service, int sessionId)
    {
        Intent intent = new Intent("com.syterel.compactcassetteplayer.broadcasting.SERVICE_SESSION_ID");
        intent.putExtra(MediaPlayerKeys.KEY_SERVICE_SESSION_ID, sessionId);

        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
