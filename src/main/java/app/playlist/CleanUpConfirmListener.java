/*
 * Confirm handler for the playlist clean-up dialog: it empties PlaybackQueue and then calls the
 * fragment's onToggled(false), and any failure is logged instead of rethrown.
 */
package app.playlist;

import app.dialogs.ButtonDialog;
import logging.ErrorLogger;
import app.services.PlaybackQueue;

public final class CleanUpConfirmListener implements ButtonDialog.OnPositiveListener {
    public final PlaylistFragmentBase fragment;
    public CleanUpConfirmListener(PlaylistFragmentBase fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onConfirm() {
        // Clears the whole playback queue, then reloads the list from it.
        try {
            PlaybackQueue.clear();
            fragment.onToggled(false);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
}
