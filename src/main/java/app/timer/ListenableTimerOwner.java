package app.timer;

import java.util.Timer;

import app.playback.PlaybackHub;
import state.ServiceState;

/**
 * Owns a timer and, while listening is set, follows the playback state and track completions.
 */
public abstract class ListenableTimerOwner implements PlaybackHub.StateListener, PlaybackHub.CompletionListener {
    public Timer timer;
    public boolean listening;

    @Override
    public abstract void onPlaybackStateChanged(ServiceState state);

    public abstract void pausePlayback();

    /**
     * A completed track ends the wait, so playback is paused.
     */
    @Override
    public void onTrackCompleted() {
        pausePlayback();
    }

    /**
     * Does nothing unless listening; synchronized so concurrent calls read and clear the flag as
     * one step. The timer is left untouched.
     */
    public final synchronized void stopListening() {
        if (listening) {
            PlaybackHub.stateListeners.remove(this);
            PlaybackHub.completionListeners.remove(this);
            listening = false;
        }
    }
}
