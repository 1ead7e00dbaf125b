/*
 * A playlist menu action that opens the system file picker from the current activity so the user
 * can choose several files at once. The result returns to that activity under request code 3897.
 */
package app.playlist2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.FragmentManager;

import app.core.AppCore;

import logging.ErrorLogger;
import app.ui.ActivityRef;

public final class PlaylistFilePicker extends PlaylistMenuAction {
    public static final String[] playlistMimeTypes = new String[]{
            "audio/x-mpegurl",
            "audio/mpegurl",
            "application/x-mpegurl",
            "application/mpegurl",
            "application/vnd.apple.mpegurl",
            "application/pls+xml",
            "audio/x-scpls",
            "application/xspf+xml",
            "video/x-ms-asf",
            "application/vnd.ms-asf"
    };


    @Override
    public final void run(Context context, FragmentManager fragmentManager) {
        try {
            ActivityRef activityRef = AppCore.currentActivity();
            // Nothing is launched when no activity is tracked or the tracked object isn't an
            // Activity, because startActivityForResult needs a real Activity.
            if (activityRef == null || !(activityRef instanceof Activity)) return;

            Activity activity = (Activity) activityRef;

            Intent intent;
            // From API 29 the document picker is used; older versions fall back to GET_CONTENT.
            if (Build.VERSION.SDK_INT >= 29) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }

            // CATEGORY_OPENABLE limits the choices to items that can be opened as streams.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            activity.startActivityForResult(intent, 3897);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
