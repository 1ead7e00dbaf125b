/*
 * Checks for missing runtime permissions, asks for them and reacts to the system's answer.
 * requestPermissions2 returns true only when nothing is missing; otherwise it may prompt and
 * returns false. On API 34 and up it shows an explanation dialog whose confirm makes the request
 * through PermissionRequestAction; on API 23 to 33 it requests directly.
 * onRequestPermissionsResult handles request codes 71001 to 71003. A grant rescans the media
 * library and updates the pages, while a denial shows a toast for each permission still missing.
 */
package app.ui;

public abstract class PermissionsActivity extends RatingPromptActivity {
    public static final int PERMISSION_NONE = 0;

    /**
     * The int is the request code passed through to the result callback, and the boolean decides
     * whether to prompt at all. For example, code 71002 with prompting on API 30 requests directly
     * and returns false, and the answer arrives later with code 71002.
     */
    public final boolean requestPermissions2(final int i, boolean z) {
        try {
            final String[] permissions = app.media5.PermissionUtils.getMissingPermissions(this);
            if (permissions.length == 0) {
                return true;
            }
            // Below API 23 there are no runtime permission requests, so nothing is shown and the
            // method still returns false.
            if (z && android.os.Build.VERSION.SDK_INT >= 23) {
                if (android.os.Build.VERSION.SDK_INT >= 34) {
                    final app.dialogs.PlaceholderFragment fragment =
                            new app.dialogs.PlaceholderFragment();
                    final app.services.ThemeService settings =
                            app.cassette.seek.ServiceLocator.get(
                                    app.services.ThemeService.class);
                    // Without a ThemeService the dialog keeps its default style.
                    if (settings != null) {
                        fragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, settings.getDialogTheme());
                    }
                    fragment.positiveListener =
                            new PermissionRequestAction(
                                    (com.syterel.compactcassetteplayer.Activities.ShowcaseActivity)
                                            this,
                                    permissions,
                                    i);
                    fragment.show(
                            this.getSupportFragmentManager(),
                            app.dialogs.PlaceholderFragment.class
                                    .getSimpleName());
                } else {
                    ((com.syterel.compactcassetteplayer.Activities.ShowcaseActivity) this)
                            .requestPermissions(permissions, i);
                }
            }
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
        // Reached whenever permissions were missing, whether a request was started, skipped or
        // failed.
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(
            int i, String[] strArr, int[] results) {
        super.onRequestPermissionsResult(i, strArr, results);
        // Other request codes only reach super.
        if (i == 71001 || i == 71003 || i == 71002) {
            try {
                // Only the first result is checked, 0 being PackageManager.PERMISSION_GRANTED. An
                // empty array, as delivered when the request is interrupted, is treated like a
                // denial.
                if (results.length > 0 && results[0] == 0) {
                    com.syterel.compactcassetteplayer.App.instance.scanMediaLibrary();
                    if (app.tracking.ActivityTracker.current() != null) {
                        app.tracking.ActivityTracker.current().requestSessionId();
                    }
                    int playlistPageIndex = 0;
                    if (i == 71002) {
                        if (app.tracking.ActivityTracker.current() != null) {
                            // Example: with the playlist on the right the pager moves to page 2,
                            // otherwise to page 0, the side pages around home page 1.
                            playlistPageIndex = app.settings.SettingsPrefs.isPlaylistOnRight() ? 2 : 0;
                            app.tracking.ActivityTracker.current().pageHelper.selectPage(playlistPageIndex);
                        }
                    } else if (i == 71003) {
                        // Code 71003 instead refreshes the playlist adapter when one is found.
                        final app.playlist.PlaylistTaskCallback callback =
                                (app.playlist.PlaylistTaskCallback)
                                        app.core.AppHelper.findInstance(
                                                app.playlist.PlaylistTaskCallback.class);
                        if (callback != null) {
                            callback.refreshAdapter();
                        }
                    }
                    // After any grant the options menu is rebuilt, and the return skips the denial
                    // toasts.
                    this.supportInvalidateOptionsMenu();
                    return;
                }
                // The missing list is queried again, so one toast appears for each permission
                // still not granted, not for each one requested.
                for (String str2 :
                        app.media5.PermissionUtils.getMissingPermissions(this)) {
                    // Before API 33 the notification permission does not exist, so no rationale applies
                    final boolean z2 =
                            android.os.Build.VERSION.SDK_INT < 33
                                    && android.text.TextUtils.equals(
                                            "android.permission.POST_NOTIFICATIONS", str2);
                    // granted is true only when the system advises a rationale and the permission
                    // is not POST_NOTIFICATIONS below API 33. That case shows the first message;
                    // every other case shows the second.
                    final boolean granted =
                            !z2
                                    && androidx.core.app.ActivityCompat
                                            .shouldShowRequestPermissionRationale(this, str2);
                    if (granted) {
                        final String message =
                                com.syterel.compactcassetteplayer.App.instance
                                        .getApplicationContext()
                                        .getResources()
                                        .getString(
                                                com.syterel.compactcassetteplayer.R.string
                                                        .PermissionsPostNotificationsMessage);
                        android.widget.Toast.makeText(
                                        com.syterel.compactcassetteplayer.App.instance
                                                .getApplicationContext(),
                                        message,
                                        android.widget.Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The app label is the single format argument of the second message.
                        final Object[] appLabel =
                                new Object[] {
                                    this.getApplicationInfo().loadLabel(this.getPackageManager())
                                };
                        final String message2 =
                                String.format(
                                        this.getString(
                                                com.syterel.compactcassetteplayer.R.string
                                                        .PermissionsPostNotificationsMessage2),
                                        appLabel);
                        android.widget.Toast.makeText(
                                        com.syterel.compactcassetteplayer.App.instance
                                                .getApplicationContext(),
                                        message2,
                                        android.widget.Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } catch (Exception e) {
                logging.ErrorLogger.log(e);
            }
        }
    }
}
