/*
 * Decides on some launches whether to prompt for a rating or to show other apps. It acts only once
 * the user agreement has been accepted, and shows at most one dialog per call. The launch count
 * from playback preferences is tested against two fixed intervals.
 */
package app.ui;

public abstract class RatingPromptActivity extends PagedShowcaseActivity {
    public static final int RESULT_NONE = 0;
    /**
     * Example: a loading count of 74 gives 74 % 37 == 0, so the rating dialog is due unless Rated
     * is already stored.
     */
    public final int ratingInterval = 37;
    /**
     * Example: a count of 52 gives 52 % 26 == 0, so other apps are shown when OtherAppsReviewed is
     * not stored and the rating dialog did not take this call.
     */
    public final int otherAppsInterval = 26;

    // Shows the rating dialog or the other-apps dialog every few launches
    public final void checkRatingPrompts() {
        try {
            if (app.settings.AppInstancePrefs.isUserAgreementAccepted()) {
                if (!app.settings.PlaybackPrefs.preferences.getBoolean("Rated", false) && app.settings.PlaybackPrefs.getLoadingCount() % ratingInterval == 0L) {
                    app.dialogs.SimpleDialog dialog = new app.dialogs.SimpleDialog();
                    app.services.ThemeService settings = app.cassette.seek.ServiceLocator.get(app.services.ThemeService.class);
                    if (settings != null) {
                        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, settings.getDialogTheme());
                    }
                    dialog.positiveListener = new CctTransport(this);
                    dialog.show(this.getSupportFragmentManager(), app.dialogs.SimpleDialog.class.getSimpleName());
                    // A count such as 962 fits both intervals; this return lets only the rating
                    // dialog appear.
                    return;
                }
                if (!app.settings.PlaybackPrefs.preferences.getBoolean("OtherAppsReviewed", false) && app.settings.PlaybackPrefs.getLoadingCount() % otherAppsInterval == 0L) {
                    showOtherAppsDialog(this);
                }
            }
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }

    /**
     * The package name comes from the argument, but the fragment is shown on this activity's
     * fragment manager.
     */
    public final void showOtherAppsDialog(RatingPromptActivity activity) {
        try {
            String packageName = activity.getPackageName();
            app.dialogs.OtherAppsFragment fragment = new app.dialogs.OtherAppsFragment();
            app.services.ThemeService settings = app.cassette.seek.ServiceLocator.get(app.services.ThemeService.class);
            if (settings != null) {
                fragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, settings.getDialogTheme());
            }
            android.os.Bundle args = new android.os.Bundle();
            args.putString("source", packageName);
            fragment.setArguments(args);
            fragment.show(this.getSupportFragmentManager(), app.dialogs.OtherAppsFragment.class.getSimpleName());
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }
}
