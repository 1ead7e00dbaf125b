package app.media.service;

import app.logging.ErrorLogger;
import app.source.MediaOrigin;
import app.state.PlaybackState;
import media.model.Song;

import android.widget.Toast;

public abstract class NotifyingPlaybackService extends PlaybackCommandService {

    @Override
    public final void onTrackFailed(PlaybackState currentState, Song failedTrack) {
        if (failedTrack != null) {
            try {
                // Toast failures are swallowed so the skip below always runs.
                String str = getApplicationContext().getString(2131886758);
                // Library tracks show their display name; other sources show the raw uri.
                String name = (failedTrack.source == MediaOrigin.MediaLibrary)
                                    ? failedTrack.toString() : failedTrack.uri;
                String message = String.format(str, name);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            catch (Exception ignored) { }
        }

        try {
            player.stop();
            // Restores the state from before the failure so skipToNext starts from it.
            this.state = currentState;
            skipToNext();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
