/*
 * Timer task that runs its work on the UI thread. When it fires, it selects the first catalogue
 * tape on any PlayerEventListener found. It then shows the privacy policy agreement in a
 * LinksFragment. Accepting goes to UserAgreementListener. Declining goes to
 * DeclineAgreementListener, which receives the activity.
 */
package app.ui;

import androidx.fragment.app.DialogFragment;

import ads.overlay.TapeCatalog;

import app.core.AppHelper;
import app.dialogs.LinksFragment;
import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;
import app.player2.PlayerEventListener;
import app.services.ThemeService;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.util.TimerTask;

public final class PrivacyPolicyTask extends TimerTask {
    public final ShowcaseActivity activity;

    public PrivacyPolicyTask(final ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShowcaseActivity activity = this.activity;

        // The timer thread hands the work to the UI thread, since it touches views and fragments.
        activity.runOnUiThread(() -> {
            try {
                // If no PlayerEventListener is found, no tape is selected, but the dialog is still
                // shown.
                PlayerEventListener eventListener = AppHelper.findInstance(PlayerEventListener.class);

                if (eventListener != null) {
                    // get(0) throws on an empty catalogue. The exception is logged, and the dialog
                    // is then not shown either.
                    eventListener.onTrackSelected(TapeCatalog.tapes.get(0));
                }

                LinksFragment fragment = new LinksFragment();
                ThemeService settings = ServiceLocator.get(ThemeService.class);

                // Without ThemeService the fragment keeps its default theme.
                if (settings != null)
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, settings.getDialogTheme());

                fragment.positiveListener = new UserAgreementListener();
                fragment.negativeListener = new DeclineAgreementListener(activity);
                // No existing fragment with this tag is checked for, so each run of the task adds
                // a new dialog.
                fragment.show(activity.getSupportFragmentManager(), "Privacy Policy Agreement");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }
}
