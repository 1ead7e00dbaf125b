package app.ui;

import ads.overlay.TapeCatalog;

import app.core.AppHelper;
import app.dialogs.LinksFragment;
import app.locator.ServiceLocator;
import app.logging.ErrorLogger;
import app.player2.PlayerEventListener;
import app.services.QueueSettings;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.util.TimerTask;

/**
 * Timer task that selects the first tape and shows the privacy-policy dialog.
 */
public final class PrivacyPolicyTask extends TimerTask {
    public final ShowcaseActivity activity;

    public PrivacyPolicyTask(final ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShowcaseActivity activity = this.activity;

        try {
            PlayerEventListener eventListener = (PlayerEventListener) AppHelper.findInstance(PlayerEventListener.class);

            if (eventListener != null) {
                // Throws if the tape list is empty; the catch only logs it, and the dialog is then
                // not shown.
                eventListener.onTrackSelected(TapeCatalog.tapes.get(0));
            }

            LinksFragment fragment = new LinksFragment();
            QueueSettings settings = (QueueSettings) ServiceLocator.get(QueueSettings.class);

            // Without QueueSettings the fragment keeps its default limit.
            if (settings != null)
                fragment.W0(settings.getLimit());

            fragment.positiveListener = new UserAgreementListener();
            fragment.negativeListener = new DeclineAgreementListener(activity);
            // Runs on the timer thread but shows a fragment; the try block logs any failure.
            fragment.show(activity.getSupportFragmentManager(), "Privacy Policy Agreement");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
