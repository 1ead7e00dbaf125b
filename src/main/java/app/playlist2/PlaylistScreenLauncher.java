/*
 * A playlist menu action that opens the full library content screen from the currently tracked
 * activity, and does nothing if none is available.
 */
package app.playlist2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import app.core.AppCore;
import com.syterel.layouts.Activities.Library.ActivityAllContent;

import logging.ErrorLogger;
import app.ui.ActivityRef;

public final class PlaylistScreenLauncher extends PlaylistMenuAction {

    @Override
    public final void run(Context context, FragmentManager fragmentManager) {
        try {
            ActivityRef activityRef = AppCore.currentActivity();
            // The tracked object must be a real Activity, since it is used both as the intent's
            // context and as the launcher.
            if (activityRef == null || !(activityRef instanceof Activity)) return;

            Intent intent = new Intent((Activity) activityRef, ActivityAllContent.class);
            ((Activity) activityRef).startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
