/*
 * Callback contract for playlist background work and list events: progress, busy state, adapter
 * refresh and song clicks, plus toggle and now-playing events.
 */
package app.playlist;

import app.listener.ToggleListener;
import app.playback.NowPlayingEvent;
import media.model.Song;

public interface PlaylistTaskCallback extends ToggleListener, NowPlayingEvent {
    void hideProgress();
    void onSongClicked(Song song);
    void refreshAdapter();
    void setBusy(boolean value);
    void showProgress();
}
