package app.playback;

import app.ads.ListenerHolder;
import media.model.Song;
import state.ServiceState;

/**
 * The app-wide now-playing state, as the service last broadcast it (or the Cast receiver last
 * reported it), and the listeners that follow it. ServiceStateReceiver fills it from the service
 * broadcasts.
 */
public final class PlaybackHub {

    /**
     * The current track, or null before the first track info arrives.
     */
    public static Song song;

    /**
     * The last reported service state, or null before the first state arrives.
     */
    public static ServiceState state;

    public interface SongListener {
        void onSongChanged(Song song);
    }

    public interface StateListener {
        void onPlaybackStateChanged(ServiceState state);
    }

    public interface PositionListener {
        void setStartPosition(int position);
    }

    /**
     * The art is not passed; only the change is signalled.
     */
    public interface ArtListener {
        void refreshAlbumArt();
    }

    /**
     * The new session id is not passed.
     */
    public interface SessionIdListener {
        void onSessionIdChanged();
    }

    /**
     * The finished track is not passed.
     */
    public interface CompletionListener {
        void onTrackCompleted();
    }

    public interface ForceExitListener {
        void onForceExit();
    }

    /**
     * The new volume is not passed.
     */
    public interface VolumeListener {
        void onVolumeChanged();
    }

    /**
     * These holders are static, so a listener stays registered, and its owner reachable, until it
     * is removed.
     */
    public static final ListenerHolder<SongListener> songListeners = new ListenerHolder<>(0);

    public static final ListenerHolder<StateListener> stateListeners = new ListenerHolder<>(0);

    public static final ListenerHolder<PositionListener> positionListeners = new ListenerHolder<>(0);

    public static final ListenerHolder<ArtListener> artListeners = new ListenerHolder<>(0);

    public static final ListenerHolder<SessionIdListener> sessionIdListeners = new ListenerHolder<>(0);

    public static final ListenerHolder<CompletionListener> completionListeners = new ListenerHolder<>(0);

    public static final ListenerHolder<ForceExitListener> forceExitListeners = new ListenerHolder<>(0);

    /**
     * Told when the sleep timer changes the volume.
     */
    public static final ListenerHolder<VolumeListener> volumeListeners = new ListenerHolder<>(0);
}
