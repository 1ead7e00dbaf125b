/*
 * Negative dialog handler that turns auto start off, then makes the owning general settings
 * fragment reload its checkboxes so the auto start box shows unchecked again.
 */
package app.settings2;

import settings.AppSettings;
import app.dialogs.ButtonDialog;
import logging.ErrorLogger;

public final class AutoStartCancelAction implements ButtonDialog.OnNegativeListener {
  public final GeneralSettingsFragment fragment;

  public AutoStartCancelAction(GeneralSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCancel() {
    try {
      AppSettings.setAutoStart(false);
      this.fragment.loadPreferenceValues();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
