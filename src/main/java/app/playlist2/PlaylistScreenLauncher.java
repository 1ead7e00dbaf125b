package app.playlist2;

import app.ads.AdRequestOptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.E_2;

import com.google.android.gms.internal.measurement.J2_2;
import com.syterel.layouts.Activities.Library.ActivityAllContent;

import app.artwork.ArtworkFinder;
import app.logging.ErrorLogger;
import app.ui.ActivityRef;

/**
 * Opens the library screen from the current activity.
 */
public final class PlaylistScreenLauncher extends AdRequestOptions {
    public PlaylistScreenLauncher(ArtworkFinder owner) {
        super(owner);
    }

    @Override
    public final void run(Context context, E_2 fragmentManager) {
        try {
            ActivityRef activityRef = J2_2.e();
            // Without a live Activity there is nothing to start from, so the call is skipped.
            if (activityRef == null || !(activityRef instanceof Activity)) return;

            Intent intent = new Intent((Activity) activityRef, ActivityAllContent.class);
            ((Activity) activityRef).startActivity(intent);
        } catch (Exception e) {
            // Any failure is logged and swallowed.
            ErrorLogger.log(e);
        }
    }
}
