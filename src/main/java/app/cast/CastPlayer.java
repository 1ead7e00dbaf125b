/*
 * Mirrors the local player onto a Cast receiver by streaming tracks from an embedded HTTP server,
 * whose port is kept in static fields shared by all instances. When a session starts, startCasting
 * starts that server (port 8080 first, then any free port), attaches the receiver's client and
 * loads a window of the local queue around the current song as URLs pointing at the server. Status
 * callbacks read the playing track id from the content URL, publish song and play state to
 * PlaybackHub, and call queueAppend to extend the receiver queue near its loaded tail.
 * playbackState and queueEndIndex are reset on every attach and detach. When the session ends,
 * restorePlayback builds a ResumePlan and hands the track, position and play state back to the
 * local controller.
 */
package app.cast;

import app.media.TrackHttpHandler;
import app.playback.PlaybackHub;
import app.playback.PlaybackUtils;
import app.services.PlaybackQueue;
import app.ui.CastActivity;
import media.model.Song;
import tracks.TrackList;

import state.ServiceState;
import playback.PlaybackController;
import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.images.WebImage;

import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * Bridges the player to a Cast session: serves tracks from the embedded
 * {@link TrackHttpHandler}, loads them into the receiver queue and routes
 * transport commands back to the local player via {@link PlaybackCommands}.
 */
public final class CastPlayer implements PlaybackHub.SongListener, PlaybackHub.PositionListener {

    /**
     * First port tried; if it cannot be bound, startCasting retries with 0 so the server picks any
     * free port.
     */
    private static final int SERVER_PORT = 8080;
    /**
     * Sentinel key for "no receiver track seen yet"; any parsed id of 0 or more differs from it,
     * so the first status with an id counts as a change.
     */
    static final long INITIAL_QUEUE_ID = -1;

    /**
     * Only its application context is used, both for the server and for building track URLs.
     */
    public final CastActivity context;
    /**
     * Passed to the server and embedded in every stream and cover URL.
     */
    public final String          appToken;

    // Last seen receiver track id and player state.
    public final KeyedPayload playbackState;

    // ─── State ──────────────────────────────────────────────────────────────

    public CastContext  sessionManager;
    /**
     * Removed from the session manager in endSession before the session is ended.
     */
    public SessionListener sessionListener;
    /**
     * Set through onSongChanged; anchors the queue window in loadQueue and queueAppend and is what
     * restorePlayback hands back.
     */
    public Song                    currentTrack;
    /**
     * Snapshot of currentTrack taken when a new session loads its queue; restorePlayback compares
     * ids with it to decide whether the track must be restored.
     */
    public Song                    pendingTrack    = null;
    /**
     * Null while detached; queueAppend and loadQueue return early on null.
     */
    public RemoteMediaClient remoteClient;

    /**
     * Static, so a server started by one instance is reused by the next; stopWebServer clears it.
     */
    public static TrackHttpHandler webServer;
    /**
     * 0 means no server is listening; buildMediaItems puts this port into each URL, so items built
     * after a stop would carry 0.
     */
    public static int serverPort = 0;

    /**
     * Tail index already loaded into the cast queue (exclusive). -1 means
     * nothing is loaded for the attached client. Reset on every fresh
     * {@link #loadQueue} and cleared on detach.
     */
    public int                     queueEndIndex    = -1;

    /**
     * Set through setStartPosition; used as the queueLoad start offset and as the fallback
     * position in restorePlayback.
     */
    public int startPositionMs = 0;

    /**
     * Registered with a 1000 ms interval in attachRemoteClient and removed in detachRemoteClient.
     */
    public final ProgressForwarder statusListener     = new ProgressForwarder();
    /**
     * Turns receiver status into PlaybackHub updates: detects a track change from the content URL,
     * maps the player state, and notifies listeners only for what changed.
     */
    public final RemoteMediaClient.Callback statusUpdateListener = new RemoteMediaClient.Callback() {
        @Override
        public final void onStatusUpdated() {
            // Every failure is logged here, so an exception never escapes back into the Cast
            // callback.
            try {
                RemoteMediaClient rc = remoteClient;
                if (rc == null) return;
                MediaStatus status = rc.getMediaStatus();
                if (status == null) return;

                MediaInfo mediaInfo = rc.getMediaInfo();
                // A missing media info or content id becomes the empty string, which yields no id
                // below.
                String contentId = mediaInfo != null ? mediaInfo.getContentId() : "";
                if (contentId == null) contentId = "";

                // The track id is carried in the content URL's "id=" parameter.
                long receivedContentId = -1;
                if (mediaInfo != null) {
                    try {
                        // For a content id such as "…?id=42&x=1" the text after "id=" is "42&x=1",
                        // cut at '&' to "42"; without '&' the rest of the string is used.
                        int idIndex = contentId.indexOf("id=");
                        if (idIndex >= 0) {
                            String targetId = contentId.substring(idIndex + 3);
                            int endIndex = targetId.indexOf('&');
                            String idStr = endIndex >= 0 ? targetId.substring(0, endIndex) : targetId;
                            receivedContentId = Long.parseLong(idStr);
                        }
                    } catch (Exception e) {
                        // An unparseable id is treated like no id, so it never counts as a track
                        // change.
                        receivedContentId = -1;
                    }
                }

                int deviceCastState = status.getPlayerState();

                KeyedPayload current = playbackState;
                // A change needs a non-negative id that differs from the stored key; clearing the
                // payload then makes the next state notify again for the new track.
                boolean changed = receivedContentId != -1 && receivedContentId >= 0 && receivedContentId != current.key;
                if (changed) {
                    current.key = receivedContentId;
                    current.payload = null;
                }

                // Receiver state 2 and 4/5 count as playing, 3 as paused.
                PlayerState newState;
                switch (deviceCastState) {
                    case 2:
                        newState = PlayerState.PLAYING;
                        break;
                    case 3:
                        newState = PlayerState.PAUSED;
                        break;
                    case 4:
                    case 5:
                        newState = PlayerState.PLAYING;
                        break;
                    default:
                        newState = null;
                        break;
                }
                // Only notify when the state differs from the one already stored.
                PlayerState notifyState = null;
                // A null payload (fresh or just reset) differs from any mapped state, so the first
                // state after a change is always published.
                if (newState != null && newState != (PlayerState) current.payload) {
                    current.payload = newState;
                    notifyState = newState;
                }

                if (changed) {
                    // If the receiver's track is not in the local queue, PlaybackHub keeps its old
                    // song, but queueAppend still runs.
                    Song incomingSong = findTrackById(receivedContentId);
                    if (incomingSong != null) {
                        PlaybackHub.song = incomingSong;
                        ArrayList<PlaybackHub.SongListener> listeners = PlaybackHub.songListeners.listeners;
                        if (listeners != null) {
                            // Listeners are called directly on this thread; a null list means
                            // nobody is notified.
                            for (PlaybackHub.SongListener l : listeners) l.onSongChanged(incomingSong);
                        }
                    }
                    // Each track change gives queueAppend a chance to load more items when the
                    // receiver nears the loaded tail.
                    queueAppend(CastPlayer.this);
                }

                if (notifyState != null) {
                    // PLAYING maps to ServiceState.Playing and PAUSED to ServiceState.Paused; no
                    // other value reaches here.
                    ServiceState appState = notifyState == PlayerState.PLAYING
                        ? ServiceState.Playing : ServiceState.Paused;
                    PlaybackHub.state = appState;
                    ArrayList<PlaybackHub.StateListener> listeners = PlaybackHub.stateListeners.listeners;
                    if (listeners != null) {
                        for (PlaybackHub.StateListener l : listeners) l.onPlaybackStateChanged(appState);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    // ─── Constructor ────────────────────────────────────────────────────────

    public CastPlayer(CastActivity context, String appToken) {
        // The state starts at the sentinel key with a null payload, matching the reset done on
        // attach and detach.
        KeyedPayload state = new KeyedPayload();
        state.key = INITIAL_QUEUE_ID;
        playbackState = state;
        this.context  = context;
        this.appToken = appToken;
    }

    // ─── SongListener / PositionListener ────────────────────────────────────

    @Override
    public final void onSongChanged(Song song) {
        currentTrack = song;
    }

    @Override
    public final void setStartPosition(int position) {
        startPositionMs = position;
    }

    /**
     * Binds the player to a receiver client; passing the current client again does nothing.
     */
    public final void attachRemoteClient(RemoteMediaClient remoteClient) {
        RemoteMediaClient previous = this.remoteClient;
        if (previous == remoteClient) {
            return;
        }
        if (previous != null) {
            // Detaching first clears CastSessionHolder.session, so existing listeners receive
            // onConnectionChanged(false) and then, further down, true again for the new client.
            detachRemoteClient();
        } else {
            // Same reset as detachRemoteClient but without notifying listeners, since no client
            // was attached.
            KeyedPayload existing = playbackState;
            existing.key = INITIAL_QUEUE_ID;
            existing.payload = null;
            queueEndIndex = -1;
        }

        this.remoteClient = remoteClient;
        // The client must be used from the main thread.
        RemoteMediaClient.Callback updateListener = statusUpdateListener;
        if (updateListener != null) {
            remoteClient.registerCallback(updateListener);
        }

        // Progress is reported every 1000 ms while the receiver plays.
        remoteClient.addProgressListener(statusListener, 1000L);

        // Read before the overwrite, so listeners hear true only on the transition from no session
        // to a session.
        boolean wasConnected = CastSessionHolder.session != null;
        CastSessionHolder.session = remoteClient;
        if (!wasConnected) {
            // Each listener runs in its own try so one failing listener does not stop the rest.
            for (CastSessionHolder.ConnectionListener listener : CastSessionHolder.listeners) {
                try {
                    listener.onConnectionChanged(true);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        // A new adapter bound to this player replaces the previous one on every attach;
        // detachRemoteClient clears it.
        CastSessionHolder.listener = new CallbackAdapter(0, this);
    }

    /**
     * Unregisters the callbacks, clears the receiver state and the session holder, and reports a
     * disconnect only if a session was set.
     */
    public final void detachRemoteClient() {
        RemoteMediaClient client = remoteClient;
        if (client != null) {
            RemoteMediaClient.Callback updateListener = statusUpdateListener;
            if (updateListener != null) {
                client.unregisterCallback(updateListener);
            }
            remoteClient.removeProgressListener(statusListener);
            remoteClient = null;
        }

        // Runs even with no client attached, so the next attach or load starts from a cleared key,
        // payload and queue tail.
        KeyedPayload current = playbackState;
        current.key = INITIAL_QUEUE_ID;
        current.payload = null;
        queueEndIndex = -1;

        boolean wasConnected = CastSessionHolder.session != null;
        CastSessionHolder.session = null;
        CastSessionHolder.listener = null;
        if (wasConnected) {
            for (CastSessionHolder.ConnectionListener listener : CastSessionHolder.listeners) {
                try {
                    listener.onConnectionChanged(false);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    // ─── Server ─────────────────────────────────────────────────────────────

    public static void stopWebServer() {
        // Does nothing when no server runs; the port is zeroed together with the reference.
        try {
            if (webServer != null) {
                webServer.stop();
                webServer  = null;
                serverPort = 0;
                ErrorLogger.log("Cast web server stopped");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ─── Session ────────────────────────────────────────────────────────────

    public final void startCasting(CastSession castSession, boolean isNewSession) {
        // Called for started and resumed sessions; a new session reloads the queue, while a
        // resumed one only tells the receiver to play.
        try {
            // The server counts as running only while its socket is open and its thread alive.
            boolean running = webServer != null && webServer.isAlive();

            if (running) {
                ErrorLogger.log("Cast web server already running on port %d", serverPort);
            } else if (!startWebServer(SERVER_PORT) && !startWebServer(0)) {
                ErrorLogger.logger.warn("Cast aborted: streaming server unavailable");
                endSession();
                return;
            }

            RemoteMediaClient remoteClient;
            if (castSession != null) {
                remoteClient = castSession.getRemoteMediaClient();
            } else {
                remoteClient = null;
            }
            // With no session or client the method returns here, leaving the server running.
            if (remoteClient == null) {
                return;
            }

            attachRemoteClient(remoteClient);

            if (isNewSession) {
                // Recorded before loading, so restorePlayback can tell whether the track changed
                // during casting.
                pendingTrack    = currentTrack;
                loadQueue(remoteClient);
                // Sent to the local controller after the receiver queue is requested, not to the
                // receiver.
                sendCastCommand("PAUSE_SILENT");
            } else {
                try {
                    // A resumed session keeps its receiver queue, so only playback is restarted.
                    remoteClient.play();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Starts the streaming server on the given port (0 picks any free port).
     * Returns false if it could not start listening.
     */
    public final boolean startWebServer(int port) {
        try {
            // Each call builds a new handler; the static fields are only updated after it reports
            // a listening port.
            TrackHttpHandler httpServer = new TrackHttpHandler(port, context.getApplicationContext(), appToken);
            httpServer.start();
            // -1 when the server has no socket.
            int listeningPort = httpServer.getListeningPort();
            // A port of 0 or less stops the new server and throws into the catch below, which
            // clears the fields and returns false.
            if (listeningPort <= 0) {
                httpServer.stop();
                throw new IllegalStateException("server reported no listening port");
            }
            webServer  = httpServer;
            serverPort = listeningPort;
            ErrorLogger.log("Cast web server started, listening=%s port=%d",
                httpServer.isAlive(), serverPort);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e, "Cast web server failed to start on port %d", port);
            webServer  = null;
            serverPort = 0;
            return false;
        }
    }

    // ─── Commands ───────────────────────────────────────────────────────────

    /**
     * Appends the next slice of the local queue once playback comes within
     * 10 tracks of the loaded tail.
     */
    public static void queueAppend(CastPlayer player) {
        // Extends the receiver queue with up to 50 more local tracks past queueEndIndex once the
        // current track is within 10 of it.
        try {
            RemoteMediaClient remoteClient = player.remoteClient;
            if (remoteClient == null || player.currentTrack == null) return;
            TrackList tracks = PlaybackQueue.queue;
            if (tracks == null || tracks.isEmpty()) return;

            long currentId = player.currentTrack.mediaId;
            int currentIndex = -1;
            // Linear search for the current song; currentIndex stays -1 if it is not in the queue,
            // which blocks the append.
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).mediaId == currentId) {
                    currentIndex = i;
                    break;
                }
            }

            int loadedEnd = player.queueEndIndex;
            int size = tracks.size();
            IndexRange range = null;
            // Example: loadedEnd 60, size 200, currentIndex 52 gives 52 >= 50, so [60,110);
            // currentIndex 40 loads nothing, and loadedEnd of -1 (no loadQueue yet) or equal to
            // size also loads nothing.
            if (loadedEnd != -1 && loadedEnd >= 0 && loadedEnd < size && currentIndex >= 0 && currentIndex >= loadedEnd - 10) {
                int max = Math.min(size, loadedEnd + 50);
                if (loadedEnd < max) {
                    range = new IndexRange(loadedEnd, max);
                }
            }
            if (range == null) return;
            int start = range.startIndex;
            int end = range.endIndex;

            ArrayList<MediaQueueItem> items = player.buildMediaItems(tracks, range);
            // An empty slice returns before queueEndIndex moves, so the same slice is tried again
            // later.
            if (items.isEmpty()) return;

            // The tail is advanced before the receiver answers; QueueAppendCallback receives both
            // bounds of the slice.
            player.queueEndIndex = end;
            ErrorLogger.log("Cast queueAppend: [%d,%d) %d items", start, end, items.size());
            MediaQueueItem[] mediaQueueItems = items.toArray(new MediaQueueItem[0]);
            // The items go to the end of the receiver queue. Without a media session the callback
            // still runs, receiving an already-failed result.
            PendingResult<RemoteMediaClient.MediaChannelResult> result =
                remoteClient.queueInsertItems(mediaQueueItems, MediaQueueItem.INVALID_ITEM_ID, null);
            result.setResultCallback(new QueueAppendCallback(player, end, start));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the first queued song with this id; negative ids and a null queue give null.
     */
    public static Song findTrackById(long id) {
        if (id < 0L) {
            return null;
        }
        AbstractCollection<Song> tracks = PlaybackQueue.queue;
        if (tracks == null) {
            return null;
        }
        for (Song song : tracks) {
            if (song.mediaId == id) {
                return song;
            }
        }
        return null;
    }

    /**
     * Builds one Cast queue item per index in [startIndex, endIndex); the range must lie within
     * the list.
     */
    public final ArrayList<MediaQueueItem> buildMediaItems(TrackList tracks, IndexRange range) {
        ArrayList<MediaQueueItem> items = new ArrayList<>();
        for (int i = range.startIndex; i < range.endIndex; i++) {
            Song song = tracks.get(i);
            long songId = song.mediaId;
            Context ctx = this.context;
            // Stream and cover URLs share the song id, token and current serverPort.
            String streamUrl = PlaybackUtils.buildServerUrl(ctx.getApplicationContext(), "/audio/track", this.appToken, songId, serverPort);
            String coverUrl = PlaybackUtils.buildServerUrl(ctx.getApplicationContext(), "/cover/track", this.appToken, songId, serverPort);
            String mimeType = TrackHttpHandler.guessMimeType(song.uri);
            String title = song.title;
            String artist = song.artist;
            String album = song.album;
            long duration = song.duration;

            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
            metadata.putString(MediaMetadata.KEY_TITLE, title);
            metadata.putString(MediaMetadata.KEY_ARTIST, artist);
            metadata.putString(MediaMetadata.KEY_ALBUM_TITLE, album);
            // The cover is attached only when a URL was built; width and height are passed as 0.
            if (!TextUtils.isEmpty(coverUrl)) {
                metadata.addImage(new WebImage(Uri.parse(coverUrl), 0, 0));
            }
            // -1 is the Cast library's unknown-duration value; any other negative duration throws,
            // which aborts the whole list and leaves the caller's catch to log it.
            if (duration < 0L && duration != -1L) {
                throw new IllegalArgumentException("Invalid stream duration");
            }
            MediaInfo info = new MediaInfo.Builder(streamUrl)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(mimeType)
                    .setMetadata(metadata)
                    .setStreamDuration(duration)
                    .build();
            items.add(new MediaQueueItem.Builder(info).build());
        }
        return items;
    }

    /**
     * Replaces the receiver queue with up to 10 tracks before and 50 from the current track,
     * starting at startPositionMs.
     */
    public final void loadQueue(RemoteMediaClient remoteClient) {
        int currentIndex = -1;
        try {
            // Cleared first so that any early return leaves queueAppend idle.
            queueEndIndex = -1;

            if (remoteClient == null || currentTrack == null) return;
            TrackList tracks = PlaybackQueue.queue;
            if (tracks == null || tracks.isEmpty()) return;

            long currentId = currentTrack.mediaId;
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).mediaId == currentId) {
                    currentIndex = i;
                    break;
                }
            }
            // A current song missing from the queue starts the window at index 0.
            if (currentIndex < 0) currentIndex = 0;

            // Load a window of up to 10 tracks before and 50 from the current one.
            int size = tracks.size();
            IndexRange range = null;
            if (size > 0) {
                // Example: size 100 and currentIndex 30 give [20,80) with loadStartIndex 10;
                // currentIndex 5 gives [0,55) with loadStartIndex 5.
                int clamped = Math.max(0, Math.min(currentIndex, size - 1));
                int from = Math.max(0, clamped - 10);
                int to = Math.min(size, clamped + 50);
                if (from < to) {
                    range = new IndexRange(from, to);
                }
            }
            if (range == null) return;
            int end = range.endIndex;
            int start = range.startIndex;

            ArrayList<MediaQueueItem> items = buildMediaItems(tracks, range);
            int loadStartIndex = currentIndex - start;
            // Falls back to the first loaded item if the offset lies outside the built items.
            if (loadStartIndex < 0 || loadStartIndex >= items.size()) loadStartIndex = 0;

            long playerStartPosition = startPositionMs;
            long duration = currentTrack.duration;
            // Example: a 200000 ms position on a 180000 ms track resets to 0; a duration of 0 or
            // less skips the upper check.
            if (playerStartPosition < 0 || (duration > 0 && playerStartPosition >= duration)) {
                playerStartPosition = 0;
            }

            // Recorded before the load result arrives, so queueAppend can extend from this tail at
            // once.
            queueEndIndex = end;
            ErrorLogger.log("Cast queueLoad: [%d,%d) %d items, startIndex=%d start=%dms", start, end, items.size(), loadStartIndex, playerStartPosition);
            MediaQueueItem[] mediaQueueItems = items.toArray(new MediaQueueItem[0]);
            // The queue plays once with repeat off; no custom data is sent.
            PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteClient.queueLoad(
                mediaQueueItems, loadStartIndex, MediaStatus.REPEAT_MODE_REPEAT_OFF, playerStartPosition, null);
            result.setResultCallback(new QueueLoadCallback());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ─── Helpers ────────────────────────────────────────────────────────────

    public final void endSession() {
        // Ends the receiver session and removes the listener first, so this end does not reach
        // onSessionEnded; detach and server stop then run even if the session calls fail.
        try {
            CastContext controller = sessionManager;
            if (controller != null) {
                SessionManager mgr = controller.getSessionManager();
                mgr.removeSessionManagerListener(sessionListener, CastSession.class);
                mgr.endCurrentSession(true);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        detachRemoteClient();
        stopWebServer();
    }

    // ─── External commands ─────────────────────────────────────────────────

    /**
     * Sends a command to the local playback controller.
     */
    public static void sendCastCommand(String action) {
        // Commands go through sendCommandDirect when the controller implements PlaybackCommands,
        // otherwise through sendCommand; a null controller drops the command.
        try {
            PlaybackController svc =
                ServiceLocator.get(PlaybackController.class);
            PlaybackCommands bridge = svc instanceof PlaybackCommands ? (PlaybackCommands) svc : null;
            if (bridge != null) {
                bridge.sendCommandDirect(action);
            } else {
                PlaybackController fallback =
                    ServiceLocator.get(PlaybackController.class);
                if (fallback != null) fallback.sendCommand(action);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Hands playback back to the local player when the Cast session ends,
     * carrying over the current track, position and play state.
     */
    public final void restorePlayback() {
        try {
            Song song = currentTrack;
            RemoteMediaClient client = remoteClient;
            long remoteStreamPosition;
            // Position is -1 when no client is attached or the query throws.
            if (client != null) {
                try {
                    remoteStreamPosition = client.getApproximateStreamPosition();
                } catch (Exception e) {
                    remoteStreamPosition = -1;
                }
            } else {
                remoteStreamPosition = -1;
            }

            long songId = song != null ? song.mediaId : -1;
            Song pending = pendingTrack;
            long pendingId = pending != null ? pending.mediaId : -1;
            int position = startPositionMs;
            // Example: a receiver position of 45000 replaces startPositionMs; 0 or -1 keeps
            // startPositionMs.
            if (remoteStreamPosition > 0) {
                position = (int) remoteStreamPosition;
            }
            // Read before detachRemoteClient clears the payload; a null state (never reported)
            // counts as playing.
            boolean resume = (PlayerState) playbackState.payload != PlayerState.PAUSED;

            ResumePlan restorePlan;
            // Example: song 9 with pending 7 restores the track; song 7 with pending 7 and
            // position 45000 only seeks, giving ResumePlan(45000, false, resume).
            if (songId != -1 && songId >= 0) {
                boolean restoreTrack = pendingId == -1 || pendingId < 0 || songId != pendingId;
                // A position of 0 or less becomes -1, meaning no seek.
                int seekPosition = position <= 0 ? -1 : position;
                restorePlan = new ResumePlan(seekPosition, restoreTrack, resume);
            } else {
                restorePlan = new ResumePlan(-1, false, resume);
            }

            // The receiver is released before any local command is sent.
            pendingTrack    = null;

            detachRemoteClient();
            stopWebServer();

            // Calls removeItemDirect with the song's list position and id, only when the
            // controller implements PlaybackCommands.
            if (restorePlan.restoreTrack && song != null) {
                int listPosition = song.listPosition;
                long trackId = song.mediaId;
                try {
                    PlaybackController localAudio =
                        ServiceLocator.get(PlaybackController.class);
                    PlaybackCommands bridge = localAudio instanceof PlaybackCommands
                        ? (PlaybackCommands) localAudio : null;
                    if (bridge != null) bridge.removeItemDirect(listPosition, trackId);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // The millisecond position from the plan is passed as is to jumpToIndexDirect.
            if (restorePlan.seekPosition != -1) {
                try {
                    PlaybackController localAudio =
                        ServiceLocator.get(PlaybackController.class);
                    if (localAudio instanceof PlaybackCommands) {
                        ((PlaybackCommands) localAudio).jumpToIndexDirect(restorePlan.seekPosition);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // PLAY is sent only when the receiver was not paused; GET_STATE is always sent
            // afterwards.
            if (restorePlan.autoPlay) {
                sendCastCommand("PLAY");
            }
            sendCastCommand("GET_STATE");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ─── Session listener ────────────────────────────────────────────────────

    public final class SessionListener implements SessionManagerListener<CastSession> {
        @Override public void onSessionStarting(CastSession s) {}
        @Override public void onSessionStarted(CastSession s, String p) {
            startCasting(s, true);
        }
        @Override public void onSessionEnding(CastSession s) {}
        @Override public void onSessionStartFailed(CastSession s, int err) {}
        @Override public void onSessionResuming(CastSession s, String p) {}
        @Override public void onSessionResumeFailed(CastSession s, int err) {}
        @Override public void onSessionEnded(CastSession s, int err) {
            restorePlayback();
        }
        @Override public void onSessionSuspended(CastSession s, int err) {}
        @Override public void onSessionResumed(CastSession s, boolean w) {
            startCasting(s, false);
        }
    }
}
