package app.dialogs;

import app.cassette.seek.ServiceLocator;
import app.settings.ui.SettingsPresenter;
import logging.ErrorLogger;

/**
 * Confirm action of the alignment dialog: marks the new alignments for the player to pick up and
 * recreates the current activity so they take effect.
 */
public final class AlignmentSavedListener implements ButtonDialog.OnPositiveListener {
    @Override
    public final void onConfirm() {
        try {
            // Set before the presenter lookup, so it stays set even when no presenter is
            // registered.
            AlignmentFragment.pendingSave = true;
            SettingsPresenter presenter = ServiceLocator.get(SettingsPresenter.class);
            if (presenter != null) {
                // Recreating the activity applies the new alignments; with no presenter only the
                // flag is set, and a failure leaves it set.
                presenter.recreate(null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
