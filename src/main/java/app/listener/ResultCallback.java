package app.listener;

import app.model.TrackList;

/**
 * Delivers a loaded TrackList to the caller.
 */
public interface ResultCallback {

    void onResult(TrackList result);
}
