/*
 * Handles confirmation of the import notice: it stores the PlaylistImportNotified flag so that
 * ImportClickListener skips the notice next time, then opens the file picker through the owning
 * PlaylistDialog.
 */
package app.dialogs;

import android.content.SharedPreferences;

import app.settings.PlaybackPrefs;
import prefs.PrefsHelper;

public final class ImportNoticeListener implements ButtonDialog.OnPositiveListener {

    public final PlaylistDialog dialog;

    public ImportNoticeListener(PlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        SharedPreferences preferences = PlaybackPrefs.preferences;
        PrefsHelper.putBoolean(preferences, "PlaylistImportNotified", true);
        dialog.launchFilePicker();
    }
}
