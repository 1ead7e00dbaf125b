package playback;

import app.events.HeadsetEvent;
import media.model.Song;
import state.ServiceState;

/**
 * The player screen as other parts of the app reach it, found through AppHelper.findInstance.
 */
public interface PlaybackHandle {

    /**
     * The player page became visible; animations and tracking resume.
     */
    void onResumeTracking();

    /**
     * The player page was hidden or the activity paused; animations stop.
     */
    void onPauseTracking();

    /** Redraws the cassette. */
    void invalidate();

    /**
     * Asks the player to show the current album art again.
     */
    void refreshAlbumArt();

    /** The song shown by the player, or null. */
    Song getSongInfo();

    /** The last playback state the player received. */
    ServiceState getPlaybackState();

    /**
     * Gives the player the position to start the shown song from.
     */
    void setStartPosition(int seekPosition);

    /** An audio route change reported while the player page is shown. */
    void onRepeatChanged(HeadsetEvent event);
}
