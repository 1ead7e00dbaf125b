package app.playlist;

import app.dialogs.ButtonDialog;
import app.logging.ErrorLogger;
import app.services.PlaybackQueue;

public final class CleanUpConfirmListener implements ButtonDialog.OnPositiveListener {
    public final PlaylistFragmentBase fragment;
    public CleanUpConfirmListener(PlaylistFragmentBase fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onConfirm() {
        // Clears the whole playback queue, then leaves edit mode.
        try {
            PlaybackQueue.clear();
            fragment.setEditMode(false);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
}
