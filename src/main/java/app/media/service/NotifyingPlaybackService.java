/*
 * Handles a track that failed to play by showing a short toast and then moving on to the next
 * track.
 */
package app.media.service;

import logging.ErrorLogger;
import types.MediaOrigin;
import state.ServiceState;
import media.model.Song;

import android.widget.Toast;

import com.syterel.compactcassetteplayer.R;

public abstract class NotifyingPlaybackService extends PlaybackCommandService {

    @Override
    public final void onTrackFailed(ServiceState currentState, Song failedTrack) {
        if (failedTrack != null) {
            try {
                String str = getApplicationContext().getString(R.string.track_play_failed);
                // Library tracks are named by their toString and other tracks by their uri; the
                // name fills the placeholder in the track_play_failed string.
                String name = (failedTrack.source == MediaOrigin.MediaLibrary)
                                    ? failedTrack.toString() : failedTrack.uri;
                String message = String.format(str, name);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            catch (Exception ignored) { }
        }

        // Toast errors are swallowed above, so this step runs in every case: stop the player,
        // restore the state passed in, then skip forward.
        try {
            player.stop();
            this.state = currentState;
            skipToNext();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
