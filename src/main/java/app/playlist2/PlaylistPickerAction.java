/*
 * Shows a dialog of the user's playlists with the stored id passed in as the current value. On a
 * pick, it saves the chosen id to memory and preferences, replaces the playback queue with that
 * playlist's tracks, and then announces the change.
 */
package app.playlist2;

import events.Broadcaster;

import app.dialogs.ListPickerDialog;
import app.dialogs.PlaylistDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.core.AppCore;

import java.util.ArrayList;

import app.playlist.PlaylistTaskCallback;

import app.services.PlaybackQueue;
import app.services.ThemeService;

import media.model.PlaylistInfo;

import app.settings.SettingsPrefs;

import app.cassette.seek.ServiceLocator;
import app.playlist3.PlaylistDatabase;
import logging.ErrorLogger;

public final class PlaylistPickerAction extends PlaylistMenuAction {

    @Override
    public final void run(final Context context, final FragmentManager fragmentManager) {
        try {
            // Any failure while building or showing the dialog is logged, so the menu action never
            // throws.
            showPlaylistPicker(context, fragmentManager);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    public final void showPlaylistPicker(final Context context, final FragmentManager fragmentManager) {
        // The list is read once, when the dialog is shown, and passed to it as "source".
        final ArrayList<PlaylistInfo> playlists = new PlaylistDatabase(context).getUserPlaylists();
        // The stored playlist id is read from the preferences once and then cached
        if (!SettingsPrefs.userPlaylistIdLoaded) {
            SettingsPrefs.userPlaylistId = SettingsPrefs.preferences.getInt("UserPlaylistId", -1);
            SettingsPrefs.userPlaylistIdLoaded = true;
        }
        // Holds a playlist id, or -1 when none has been stored.
        int currentIndex = SettingsPrefs.userPlaylistId;

        PlaylistDialog playlistDialog = new PlaylistDialog();

        // The service lookup may return null.
        ThemeService service = ServiceLocator.get(ThemeService.class);
        // The service may not be registered; the dialog then keeps its default theme.
        if (service != null) {
            int dialogTheme = service.getDialogTheme();
            playlistDialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, dialogTheme);
        }

        Bundle arguments = new Bundle();
        // Resource ids of the title string and the header icon attribute
        arguments.putInt("title", 2131886466);
        arguments.putInt("value", currentIndex);
        arguments.putParcelableArrayList("source", playlists);
        arguments.putInt("header_icon", 2130968718);
        playlistDialog.setArguments(arguments);

        playlistDialog.itemListener = new ListPickerDialog.OnItemPickedListener() {
            @Override
            public void onItemPicked(int cachedIndex) {
                try {
                    // The list is read again at pick time and the index checked against it; an
                    // index out of range returns without changing anything.
                    ArrayList<PlaylistInfo> latestPlaylists = new PlaylistDatabase(context).getUserPlaylists();
                    if (cachedIndex < 0 || cachedIndex >= latestPlaylists.size()) {
                        return;
                    }

                    PlaylistInfo playlist = latestPlaylists.get(cachedIndex);
                    int playlistId = playlist.id;

                    // The cache and the loaded flag are set together with the preference, so later
                    // reads skip the preference lookup; apply() writes to disk in the background.
                    SettingsPrefs.userPlaylistId = playlistId;
                    SettingsPrefs.userPlaylistIdLoaded = true;
                    SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                    editor.putInt("UserPlaylistId", playlistId);
                    editor.apply();

                    int userPlaylistId = playlist.id;
                    // This runs on the same thread as the listener callback.
                    PlaylistPickerAction.this.replaceUserPlaylistAsync(context, userPlaylistId);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        };

        // The file-picker hook gets a new callback object each time the dialog is shown.
        playlistDialog.filePicker = new PlaylistPickerCallback();

        // The class's simple name serves as the fragment tag.
        playlistDialog.show(fragmentManager, PlaylistDialog.class.getSimpleName());
    }

    /**
     * Despite its name, order holds the playlist id chosen in onItemPicked.
     */
    private void replaceUserPlaylistAsync(final Context context, final int order) {
        try {
            PlaybackQueue.replaceQueue(new PlaylistDatabase(context).getUserPlaylistTracks(order), true);
            // The broadcast and the toggle notice are sent only after the queue has been replaced;
            // if the replacement throws, neither is sent.
            Broadcaster.send("PLAYLIST_UPDATED");
            AppCore.notifyToggled(PlaylistTaskCallback.class, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
