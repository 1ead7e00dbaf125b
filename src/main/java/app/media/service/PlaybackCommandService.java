/*
 * Turns start commands into playback actions. onStartCommand promotes the service to the
 * foreground where needed and hands each intent to handleIntent. handleIntent dispatches STOP and
 * EXIT at once and queues other commands in pendingIntents until the playlist is loaded and the
 * player is neither retrieving nor preparing. onTrackChanged drains that queue, and dispatchAction
 * maps each unprefixed action name to a player call or a local broadcast.
 */
package app.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import logging.ErrorLogger;
import app.core.AppCore;
import app.media2.PlaybackStateInfo;
import app.playback.PlaybackUtils;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.AudioFocus;
import state.ServiceState;
import media.model.Song;

public abstract class PlaybackCommandService extends AlbumPlaybackService {

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Before Android O the service is always promoted. From O on it is promoted only when
            // the FGS_START extra is true, since a service started through startForegroundService
            // must call startForeground soon afterwards.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || (intent != null
                             && intent.getBooleanExtra("com.syterel.mediaservice.FGS_START", false))) {
                notifier.startForeground(this, buildPlaybackInfo());
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            // KEEP_ALIVE intents only start the service and are not handled. Null actions are
            // skipped, so handleIntent never receives one from here.
            if (intent != null
                    && intent.getAction() != null
                    && !intent.getAction().equals(PlaybackUtils.addPrefix("KEEP_ALIVE"))) {
                handleIntent(intent);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new commands arrive.
        return Service.START_NOT_STICKY;
    }

    /**
     * action arrives with its prefix already stripped. Branches that read extras need a non-null
     * intent, which handleIntent always supplies.
     */
    public void dispatchAction(String action, Intent intent) {
        if (action == null)
            return;

        if (action.equals("GET_STATE")) {
            // Posts the notification only while playing and when the notifier is not already
            // active, then broadcasts the state. Track info and position follow only when playing
            // or paused with a current track.
            if (state == ServiceState.Playing) {
                if (notifier != null) {
                    PlaybackStateInfo info = buildPlaybackInfo();
                    if (!notifier.active) {
                        notifier.post(this, info);
                    }
                }
            }

            PlayerSettings.broadcastServiceState(this, state);
            if ((state == ServiceState.Playing || state == ServiceState.Paused)
                     && currentTrack != null) {
                Intent infoIntent = new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_INFO"));
                infoIntent.putExtra("KEY_TRACK_INFO", currentTrack);
                LocalBroadcastManager.getInstance(this).sendBroadcast(infoIntent);
                PlayerSettings.broadcastTrackPosition(this, player.getPosition());
            }
            return;
        }

        if (action.equals("GET_SESSION_ID")) {
            broadcastSessionId();
            return;
        }

        if (action.equals("GET_POSITION")) {
            if (this.state == ServiceState.Playing || this.state == ServiceState.Paused) {
                PlayerSettings.broadcastTrackPosition(this, player.getPosition());
            }
            return;
        }

        if (action.equals("SET_SHUFFLE")) {
            // Stores the shuffle flag in keepHistory and asks widgets to redraw.
            keepHistory = intent.getBooleanExtra("KEY_SHUFFLE", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PlaybackUtils.addPrefix("broadcasting.INVALIDATE_WIDGET")));
            return;
        }

        if (action.equals("SET_CONTINUOUS")) {
            boolean continuous = intent.getBooleanExtra("KEY_CONTINUOUS", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PlaybackUtils.addPrefix("broadcasting.INVALIDATE_WIDGET")));
            return;
        }

        if (action.equals("PLAYLIST_UPDATED")) {
            playQueueStart();
            return;
        }

        if (action.equals("CHOOSE_TRACK")) {
            // The order id picks the track and the music id is checked against it. currentTrack is
            // set either way, but the track is loaded paused only when both ids agree; an order id
            // naming media 42 with music id 41 loads nothing.
            int          trackOrderId = intent.getIntExtra("KEY_TRACK_ORDER_ID", -1);
            long            trackUri  = intent.getLongExtra("KEY_TRACK_MUSIC_ID", -1);
            Song         chosenTrack  = AppCore.trackAt(trackOrderId);
            PlaybackService.currentTrack = chosenTrack;

            if (chosenTrack != null && chosenTrack.mediaId == trackUri) {
                loadTrack(ServiceState.Paused, chosenTrack);
            }
            return;
        }

        if (action.equals("SEEK_TO")) {
            seekTo(intent.getIntExtra("KEY_TRACK_POSITION", -1));
            return;
        }

        if (action.equals("PLAY")) {
            togglePlayback();
            return;
        }

        if (action.equals("TOGGLE_PLAYBACK")) {
            // restoreLastTrack runs first. Paused, Stopped and NotAssigned then count as stopped
            // and start playback; any other state pauses.
            restoreLastTrack();
            boolean stopped = this.state == ServiceState.Paused
                    || this.state == ServiceState.Stopped
                    || this.state == ServiceState.NotAssigned;

            if (stopped) {
                togglePlayback();
            }
            else {
                pause(false);
            }

            return;
        }

        if (action.equals("PAUSE")) {
            pause(false);
            return;
        }

        if (action.equals("PAUSE_SILENT")) {
            pause(true);
            return;
        }

        // Sent while a transport key is held: the pages wind the tape; the service stays paused so
        // that the seek sent on release is taken.
        if (action.equals("REWIND")) {
            PlayerSettings.broadcastServiceState(this, ServiceState.Rewinding);
            return;
        }

        if (action.equals("STOP")) {
            stop(true);
            return;
        }

        if (action.equals("PREV")) {
            skipToPrevious();
            return;
        }

        if (action.equals("NEXT")) {
            skipToNext();
            return;
        }

        if (action.equals("SET_VOLUME")) {
            float volume = intent.getFloatExtra("KEY_VOLUME", 1.0f);
            setVolume(volume);
            return;
        }

        if (action.equals("SET_VOLUME_MUTE")) {
            boolean duck = intent.getBooleanExtra("KEY_VOLUME_MUTE", false);
            setDucked(duck);
            return;
        }

        if (action.equals("PAUSE_BECOMING_NOISY")) {
            pauseIfPlaying();
            return;
        }

        if (action.equals("HEADSET_PLUGGED")) {
            // A headset plug resumes playback only from Paused; other states are left alone.
            if (this.state == ServiceState.Paused) {
                togglePlayback();
            }
            return;
        }

        if (action.equals("EXIT")) {
            stop(true);
            // EXIT stops like STOP, then broadcasts FORCE_EXIT.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PlaybackUtils.addPrefix("broadcasting.FORCE_EXIT")));
            return;
        }

        if (action.equals("RESEND_NOTIFICATION")) {
            // Without a notifier or a current track there is nothing to refresh.
            if (notifier == null || currentTrack == null) {
                return;
            }

            PlaybackStateInfo playbackStateInfo = buildPlaybackInfo();
            notifier.refresh(this, playbackStateInfo);
            return;
        }

        if (action.equals("REQUEST_AUDIO_FOCUS")) {
            // While playing without focus, pauses silently and then goes through togglePlayback
            // again.
            if (this.state == ServiceState.Playing && audioFocus != AudioFocus.Focused) {
                pause(true);
                togglePlayback();
            }
        }
    }

    @Override
    public final void onTrackChanged() {
        // The count is taken before the loop, so intents that handleIntent queues again during
        // this pass wait for the next call instead of being retried endlessly.
        for (int pendingSize = pendingIntents.size(),
                i = 0; i < pendingSize; ++i) {
            Intent pendingIntent = pendingIntents.pollFirst();
            handleIntent(pendingIntent);
        }
    }

    public final void handleIntent(Intent intent) {
        // The action must be non-null: onStartCommand filters out null actions, and queued intents
        // have already passed through this call once.
        String action = PlaybackUtils.stripPrefix(intent.getAction());

        if (action.equals("PLAYLIST_LOADED")) {
            // Setting the flag before draining lets the queued commands pass the playlistLoaded
            // check.
            playlistLoaded = true;
            onTrackChanged();
            return;
        }

        // STOP and EXIT are handled at once; other commands wait until the playlist is loaded
        // and the player is neither retrieving nor preparing.
        if (!action.equals("STOP") && !action.equals("EXIT")) {
            if (this.state != ServiceState.Retrieving
                    && this.state != ServiceState.Preparing
                    && playlistLoaded) {
                dispatchAction(PlaybackUtils.stripPrefix(intent.getAction()), intent);
                return;
            }
            pendingIntents.offerLast(intent);
            return;
        }

        dispatchAction(PlaybackUtils.stripPrefix(intent.getAction()), intent);
    }
}
