/*
 * Carries out the options-menu choice for the playlist last tapped in PlaylistDialog. Item 1
 * shares it, item 2 saves it to a document the user picks, and item 3 asks for confirmation before
 * deleting it. Nothing happens when no playlist is selected, and errors are logged.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;

import app.core.AppHelper;
import logging.ErrorLogger;
import media.model.PlaylistInfo;
import app.buttons.ButtonType;
import ui.popup.ListPopup;

public final class PlaylistOptionsListener implements ListPopup.ItemSelectListener {

    public final PlaylistDialog dialog;

    public PlaylistOptionsListener(PlaylistDialog playlistDialog) {
        dialog = playlistDialog;
    }

    @Override
    public final void onItemSelected(ListPopup popup, int index, int itemId) {
        PlaylistDialog context = this.dialog;
        try {
            PlaylistInfo playlist = context.selectedPlaylist;
            if (playlist != null) {
                if (itemId == 1) {
                    context.exportPlaylist(playlist);
                } else if (itemId == 2) {
                    try {
                        // The playlist is stored before launching so the result callback in onCreate
                        // knows what to write. The filename is suggested as the document name.
                        context.pendingPlaylist = playlist;
                        String key = AppHelper.toPlaylistFileName(playlist.name);
                        context.importLauncher.launch(key);
                    } catch (Exception exception) {
                        ErrorLogger.log(exception);
                        // A failed launch clears nothing, so pendingPlaylist keeps this playlist
                        // until the next result arrives.
                        context.showToast(R.string.playlist_export_fail);
                    }
                } else if (itemId == 3) {
                    // The delete only happens when the user presses the positive (Yes) button,
                    // through DeleteConfirmListener; the No button just closes the message dialog.
                    int id = playlist.id;
                    Context ctx = context.requireContext();
                    int titleId = 2131886465;
                    int messageId = R.string.msg_delete_item;
                    ButtonType type = ButtonType.YesNo;
                    int iconId = R.attr.theme_icon_delete;
                    MessageDialog dialog = MessageDialog.newInstanceFromResources(ctx, titleId, messageId, type, iconId);

                    DeleteConfirmListener confirm = new DeleteConfirmListener(context, id, playlist);
                    dialog.positiveListener = confirm;

                    String tag = "deletePlaylist";
                    // Uses the playlist dialog's parent fragment manager, the same one that
                    // ImportClickListener uses for its notice.
                    dialog.show(context.getParentFragmentManager(), tag);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
