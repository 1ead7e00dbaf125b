package playback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.playback.PlaybackUtils;
import media.model.Song;

/**
 * Client side of the playback service: every call becomes one command intent that starts (or
 * reaches the running) service, which reads the action with its prefix stripped and the unprefixed
 * KEY_* extras. Commands other than STOP and EXIT wait in the service until the playlist is loaded,
 * so they run in the order they were sent.
 */
public class PlaybackController {

    /** Class name of the service, given by name so the intent needs no compile-time reference. */
    public static final String SERVICE_CLASS = "com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService";

    public final Context context;

    public PlaybackController(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Sends a bare command such as "PLAY", "NEXT", "STOP", "GET_STATE" or "GET_SESSION_ID".
     */
    public void sendCommand(String action) {
        startService(createIntent(action));
    }

    /**
     * Sends the play/pause toggle (or another action the caller names).
     */
    public void togglePlayback(String action) {
        sendCommand(action);
    }

    /**
     * Sends a pausing command, e.g. "PAUSE" or "PAUSE_BECOMING_NOISY".
     */
    public void pause(String action) {
        sendCommand(action);
    }

    /**
     * Moves the current track to position, in milliseconds.
     */
    public void seekTo(int position) {
        Intent intent = createIntent("SEEK_TO");
        // An int in milliseconds, e.g. 90000 for 1:30.
        intent.putExtra("KEY_TRACK_POSITION", position);
        startService(intent);
    }

    /**
     * Selects the queue entry with this order id; the service loads it paused only if its media id
     * equals musicId.
     */
    public void playItem(int orderId, long musicId) {
        Intent intent = createIntent("CHOOSE_TRACK");
        intent.putExtra("KEY_TRACK_ORDER_ID", orderId);
        // Sent as a long extra. The service compares it with the media id of the chosen entry.
        intent.putExtra("KEY_TRACK_MUSIC_ID", musicId);
        startService(intent);
    }

    /**
     * Selects the song (listPosition holds its queue order id) and starts it.
     */
    public final void startPlayback(Song song) {
        // Two intents, CHOOSE_TRACK then PLAY. The service handles them in the order sent, so PLAY
        // acts on the chosen track.
        playItem(song.listPosition, song.mediaId);
        sendCommand("PLAY");
    }

    public final void setShuffle(boolean shuffle) {
        Intent intent = createIntent("SET_SHUFFLE");
        intent.putExtra("KEY_SHUFFLE", shuffle);
        startService(intent);
    }

    public final void setContinuous(boolean continuous) {
        Intent intent = createIntent("SET_CONTINUOUS");
        intent.putExtra("KEY_CONTINUOUS", continuous);
        startService(intent);
    }

    /**
     * volume is the player value, already mapped by VolumeCurve.toPlayerVolume.
     */
    public final void setVolume(float volume) {
        Intent intent = createIntent("SET_VOLUME");
        // Sent as a float extra, unchanged.
        intent.putExtra("KEY_VOLUME", volume);
        startService(intent);
    }

    public final void setMuted(boolean muted) {
        Intent intent = createIntent("SET_VOLUME_MUTE");
        intent.putExtra("KEY_VOLUME_MUTE", muted);
        startService(intent);
    }

    public final Intent createIntent(String action) {
        Intent intent = new Intent();
        // The service class is resolved by name at run time, so renaming the service breaks every
        // command without a compile error.
        intent.setClassName(context, SERVICE_CLASS);
        // The service strips this prefix again before matching the action.
        intent.setAction(PlaybackUtils.addPrefix(action));
        return intent;
    }

    /**
     * From Android O on, a service may not be started while the app is in the background; the
     * command is then sent as a foreground start, and the FGS_START extra tells the service to call
     * startForeground at once.
     */
    public final void startService(Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Before O the exception is rethrown unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                throw e;
            }
            // The extra is set only on this fallback path, never on a plain start.
            intent.putExtra("com.syterel.mediaservice.FGS_START", true);
            // A service started this way must call startForeground soon, or the system stops it.
            // The FGS_START extra tells it to do so at once.
            context.startForegroundService(intent);
        }
    }
}
