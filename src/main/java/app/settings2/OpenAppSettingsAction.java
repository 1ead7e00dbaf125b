/*
 * Positive dialog action that opens the system app details settings page for this app, using a
 * package URI built from the stored context.
 */
package app.settings2;

import app.dialogs.ButtonDialog;
import logging.ErrorLogger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class OpenAppSettingsAction implements ButtonDialog.OnPositiveListener {
  public final Context context;

  public OpenAppSettingsAction(Context context) {
    this.context = context;
  }

  @Override
  public final void onConfirm() {
    Context context = this.context;
    try {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(Uri.fromParts("package", context.getPackageName(), null));
      // A failure to start the activity, such as no matching screen, is logged instead of thrown.
      context.startActivity(intent);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
