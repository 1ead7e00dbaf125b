/*
 * Receives the playback service's broadcasts and passes each one to the matching listener list in
 * PlaybackHub, after updating PlaybackHub's cached state or song when the broadcast carries one. A
 * NotAssigned service state also restores the last saved track and position from PlaybackPrefs
 * through the PlaybackController found in ServiceLocator. Every branch runs inside one try, so any
 * failure, including one thrown by a listener, is logged and ends handling of that broadcast.
 */
package app.playback;

import app.ads.ListenerHolder;

import app.cassette.seek.ServiceLocator;

import state.ServiceState;

import playback.PlaybackController;

import app.settings.PlaybackPrefs;

import logging.ErrorLogger;

import media.model.Song;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

public final class ServiceStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Stripping the prefix lets both prefixed and bare action names match the comparisons
            // below; a null action throws here and is logged by the catch.
            String action = PlaybackUtils.stripPrefix(intent.getAction());
            if (action.equals("broadcasting.SERVICE_STATE")) {
                ServiceState state2 = (ServiceState) intent.getSerializableExtra("KEY_SERVICE_STATE");
                // The cached state is set first so that listeners reading PlaybackHub see the new
                // value.
                PlaybackHub.state = state2;
                if (state2 == ServiceState.NotAssigned) {
                    PlaybackController playbackController = ServiceLocator.get(PlaybackController.class);
                    // Reads TrackOrderId from preferences only once; the flag keeps later
                    // broadcasts on the cached value, which is -1 when nothing was saved.
                    if (!PlaybackPrefs.trackOrderIdLoaded) {
                        PlaybackPrefs.trackOrderId = PlaybackPrefs.preferences.getInt("TrackOrderId", -1);
                        PlaybackPrefs.trackOrderIdLoaded = true;
                    }
                    int trackOrderId = PlaybackPrefs.trackOrderId;
                    long savedTrackId = PlaybackPrefs.getTrackMusicId();
                    // Restores only when both saved ids are set (not -1) and a controller is
                    // registered; otherwise playback is left as it is.
                    if (trackOrderId != -1 && savedTrackId != -1 && playbackController != null) {
                        playbackController.playItem(trackOrderId, savedTrackId);
                        int savedPosition = PlaybackPrefs.getTrackPosition();
                        // A saved position of 0 needs no seek, so only positive values are applied
                        // after playItem.
                        if (savedPosition > 0) {
                            playbackController.seekTo(savedPosition);
                        }
                    }
                }
                // State listeners hear every state, not only NotAssigned, and run after any
                // restore above; a null list is skipped.
                ArrayList arrayList = (ArrayList) PlaybackHub.stateListeners.listeners;
                if (arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((PlaybackHub.StateListener) it.next()).onPlaybackStateChanged(state2);
                    }
                }
            } else if (action.equals("broadcasting.SERVICE_SESSION_ID")) {
                intent.getIntExtra("KEY_SERVICE_SESSION_ID", -1);
                ArrayList arrayList2 = (ArrayList) PlaybackHub.sessionIdListeners.listeners;
                if (arrayList2 != null) {
                    Iterator it2 = arrayList2.iterator();
                    while (it2.hasNext()) {
                        ((PlaybackHub.SessionIdListener) it2.next()).onSessionIdChanged();
                    }
                }
            } else if (action.equals("broadcasting.TRACK_INFO")) {
                // A missing or null song is ignored and leaves the cached song unchanged.
                Song song = (Song) intent.getParcelableExtra("KEY_TRACK_INFO");
                if (song != null) {
                    ListenerHolder listenerHolder = PlaybackHub.songListeners;
                    PlaybackHub.song = song;
                    ArrayList arrayList3 = (ArrayList) listenerHolder.listeners;
                    if (arrayList3 != null) {
                        Iterator it3 = arrayList3.iterator();
                        while (it3.hasNext()) {
                            ((PlaybackHub.SongListener) it3.next()).onSongChanged(song);
                        }
                    }
                }
            } else if (action.equals("broadcasting.TRACK_POSITION")) {
                int intExtra = intent.getIntExtra("KEY_TRACK_POSITION", 0);
                // A missing extra defaults to 0 and is still passed on; only negative positions
                // are dropped.
                if (intExtra >= 0) {
                    ArrayList arrayList4 = (ArrayList) PlaybackHub.positionListeners.listeners;
                    if (arrayList4 != null) {
                        Iterator it4 = arrayList4.iterator();
                        while (it4.hasNext()) {
                            ((PlaybackHub.PositionListener) it4.next()).setStartPosition(intExtra);
                        }
                    }
                }
            } else {
                if (action.equals("broadcasting.TRACK_COMPLETED")) {
                    ArrayList arrayList5 = (ArrayList) PlaybackHub.completionListeners.listeners;
                    if (arrayList5 == null) {
                        return;
                    }
                    Iterator it5 = arrayList5.iterator();
                    while (it5.hasNext()) {
                        ((PlaybackHub.CompletionListener) it5.next()).onTrackCompleted();
                    }
                    return;
                }
                // Any other action matches no branch and is ignored.
                if (action.equals("broadcasting.FORCE_EXIT")) {
                    ArrayList arrayList6 = (ArrayList) PlaybackHub.forceExitListeners.listeners;
                    if (arrayList6 != null) {
                        Iterator it6 = arrayList6.iterator();
                        while (it6.hasNext()) {
                            ((PlaybackHub.ForceExitListener) it6.next()).onForceExit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here also stops the remaining listeners of that broadcast from being
            // called.
            ErrorLogger.log(e);
        }
    }
}
