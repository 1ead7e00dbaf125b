/*
 * When the input dialog is dismissed, schedules ShowcaseReopener to run 250 ms later through a
 * Handler on the current thread's looper.
 */
package app.settings2;

import android.os.Handler;

import app.dialogs.InputDialogFragment;
import logging.ErrorLogger;

public final class ServiceCodeDismissListener implements InputDialogFragment.DismissListener {
  @Override
  public final void onDismiss() {
    try {
      new Handler().postDelayed(new ShowcaseReopener(), 250);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
