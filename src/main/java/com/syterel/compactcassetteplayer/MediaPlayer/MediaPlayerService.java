package com.syterel.compactcassetteplayer.MediaPlayer;

import com.syterel.compactcassetteplayer.App;

import app.media.service.WifiLockPlaybackService;
import logging.ErrorLogger;

/**
 * The playback service the app starts: commands arrive as prefixed intent actions, and the
 * equalizer and bass boost follow the player's audio session.
 */
public final class MediaPlayerService extends WifiLockPlaybackService {

    @Override
    public String getSessionName() {
        // Name passed to the base service as the playback session name.
        return "MediaPlayerService";
    }

    /**
     * The effects belong to the released player's audio session, so they go with it.
     */
    @Override
    public void onPlayerReleased() {
        // A failure while releasing is logged, not thrown, so the player release carries on.
        try {
            App app = App.instance;
            if (app != null) {
                // Each tracker is checked on its own, since either one may be missing.
                if (app.playbackTracker != null) app.playbackTracker.release();
                if (app.sessionTracker != null) app.sessionTracker.release();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Attaches the equalizer and bass boost to the new player's audio session.
     */
    @Override
    public void onPositionChanged(int sessionId) {
        try {
            App app = App.instance;
            // With no App instance there are no trackers, so no effects are attached.
            if (app != null) {
                // create is called again for every new session id, so the effects follow the
                // current player.
                if (app.playbackTracker != null) app.playbackTracker.create(sessionId);
                if (app.sessionTracker != null) app.sessionTracker.create(sessionId);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
