/*
 * Handles the positive button of the delete confirmation: it removes the playlist from the
 * database, then from the dialog's list adapter, and then refreshes the empty-state view.
 */
package app.dialogs;

import android.content.Context;
import android.widget.Adapter;

import app.playlist3.PlaylistDatabase;
import logging.ErrorLogger;
import media.model.PlaylistInfo;
import ui.adapters.ListItemAdapter;

public final class DeleteConfirmListener implements ButtonDialog.OnPositiveListener {

    public final PlaylistDialog dialog;
    public final int playlistId;
    public final PlaylistInfo playlist;

    public DeleteConfirmListener(PlaylistDialog playlistDialog, int id, PlaylistInfo playlist) {
        this.dialog = playlistDialog;
        this.playlistId = id;
        this.playlist = playlist;
    }

    @Override
    public final void onConfirm() {
        PlaylistDialog context = this.dialog;
        try {
            var listView = context.listView;
            Adapter adapter = listView.getAdapter();
            ListItemAdapter listItemAdapter = (ListItemAdapter) adapter;
            Context ctx = context.requireContext();
            PlaylistDatabase database = new PlaylistDatabase(ctx);
            PlaylistDatabase.deletePlaylist(database, playlistId);
            listItemAdapter.remove(playlist);
            listItemAdapter.notifyDataSetChanged();
            context.updateEmptyView();
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }
}
