/*
 * Turns player commands into explicit intents for MediaPlayerService and delivers each one with
 * startService, which starts the service if needed and hands it the intent. The action string
 * names the command and the extras carry its argument, so the keys used here must match what the
 * service reads. Nothing is returned to the caller; state comes back as broadcasts that
 * ServiceReceiver handles.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.Intent;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

public class ServiceSender {

    public static void send(String command) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction(command);
        App.getInstance().startService(intent);
    }

    /**
     * Same as send(command), but adds a flag that the service receives under KEY_DO_NOT_NOTIFY.
     */
    public static void send(String command, boolean doNotNotify) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_DO_NOT_NOTIFY", doNotNotify);
        intent.setAction(command);
        App.getInstance().startService(intent);
    }

    public static void sendShuffle(boolean value) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer.SET_SHUFFLE");
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_SHUFFLE", value);
        App.getInstance().startService(intent);
    }

    public static void sendContinuous(boolean value) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer.SET_CONTINUOUS");
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_CONTINUOUS", value);
        App.getInstance().startService(intent);
    }

    public static void sendTrackId(SongInfo track) {
        // Sends the SongInfo id as the order id together with its music id; track must not be
        // null.
        sendTrackId(track.getId(), track.getMusicId());
    }

    /**
     * Both ids travel in one intent. ServiceReceiver calls this with the ids saved in UserSettings
     * to restore the last track.
     */
    public static void sendTrackId(int order_id, long music_id) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer.CHOOSE_TRACK");
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_TRACK_ORDER_ID", order_id);
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", music_id);
        App.getInstance().startService(intent);
    }

    public static void sendPosition(int value) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        // The position is sent as given, with no range check; ServiceReceiver calls this only for
        // a saved position above 0.
        intent.setAction("com.syterel.compactcassetteplayer.SEEK_TO");
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_TRACK_POSITION", value);
        App.getInstance().startService(intent);
    }

    public static void sendVolume(float value) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer.SET_VOLUME");
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_VOLUME", value);
        App.getInstance().startService(intent);
    }

    public static void sendVolumeMute(boolean value) {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer.SET_VOLUME_MUTE");
        intent.putExtra("com.syterel.compactcassetteplayer.KEY_VOLUME_MUTE", value);
        App.getInstance().startService(intent);
    }
}
