/*
 * Callback that receives a TrackList as its single result.
 */
package app.listener;

import tracks.TrackList;

public interface ResultCallback {

    void onResult(TrackList result);
}
