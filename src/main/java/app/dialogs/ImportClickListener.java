/*
 * Handles the import button in PlaylistDialog. Until the notice has been confirmed, a click shows
 * a one-button notice whose confirmation records the flag and opens the file picker. After that, a
 * click opens the picker directly.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.settings.PlaybackPrefs;
import app.buttons.ButtonType;

public final class ImportClickListener implements View.OnClickListener {

    public final PlaylistDialog dialog;

    public ImportClickListener(PlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PlaylistDialog context = this.dialog;
        SharedPreferences preferences = PlaybackPrefs.preferences;
        String key = "PlaylistImportNotified";
        // When the key has never been written, the flag reads false and the notice is shown.
        // ImportNoticeListener is what sets it to true.
        boolean flag = preferences.getBoolean(key, false);
        if (flag) {
            context.launchFilePicker();
        } else {
            Context targetContext = context.requireContext();
            int title = R.string.msg_title_attention;
            int messageId = R.string.playlist_import_notice;
            ButtonType buttons = ButtonType.GotIt;
            int iconId = R.attr.theme_icon_alert;
            MessageDialog dialog = MessageDialog.newInstanceFromResources(targetContext, title, messageId, buttons, iconId);
            ImportNoticeListener listener = new ImportNoticeListener(context);
            dialog.positiveListener = listener;
            String tag = "playlistImportNotice";
            dialog.show(context.getParentFragmentManager(), tag);
        }
    }
}
