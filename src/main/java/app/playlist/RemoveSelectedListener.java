/*
 * Confirm handler for the remove-selected dialog: it deletes each marked row's song from
 * PlaybackQueue, renumbers and syncs the queue, broadcasts PLAYLIST_UPDATED, and then leaves
 * selection mode with every mark cleared.
 */
package app.playlist;

import app.dialogs.ButtonDialog;
import events.Broadcaster;
import logging.ErrorLogger;
import app.services.PlaybackQueue;
import tracks.TrackList;
import media.model.Song;

import android.widget.ArrayAdapter;

public final class RemoveSelectedListener implements ButtonDialog.OnPositiveListener {
    public final SelectionListFragment fragment;
    public RemoveSelectedListener(SelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        try {
            TrackList tracks = PlaybackQueue.queue;
            @SuppressWarnings("unchecked")
            ArrayAdapter<Song> adapter = (ArrayAdapter<Song>)
                    fragment.trackList.getAdapter();

            // With no adapter or no queue nothing is removed, but the fragment still leaves
            // selection mode below.
            if (adapter != null && tracks != null) {
                // Remove in reverse order to avoid index shifting
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    Song song = adapter.getItem(i);
                    // A row's listPosition is used as its index in the queue; out-of-range values
                    // are skipped.
                    if (song.available &&
                            song.listPosition >= 0 &&
                            song.listPosition < tracks.size()) {
                        tracks.remove(song.listPosition);
                    }
                }
                // Renumbering waits until every removal is done, so the listPosition values read
                // in the loop all refer to the queue as it was before the loop.
                PlaybackQueue.reindex();
                PlaybackQueue.syncAdapter();
                Broadcaster.send("PLAYLIST_UPDATED");
            }
            // selectAll(false) clears the flags on the remaining rows and on every queue song, and
            // setSelectionMode(false) hides the selection bar and stores the off state.
            fragment.onToggled(true);
            fragment.selectionMode = false;
            fragment.selectAll(false);
            fragment.setSelectionMode(fragment.selectionMode);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
