/*
 * Takes the index picked in the animation quality list, maps it to an AnimationMode constant and
 * saves it; out-of-range indexes are ignored and exceptions are logged.
 */
package app.settings2;

import settings.AppSettings;
import app.dialogs.ListPickerDialog;
import app.enums.AnimationMode;
import logging.ErrorLogger;

public final class AnimationQualityListener implements ListPickerDialog.OnItemPickedListener {
  @Override
  public final void onItemPicked(int value) {
    try {
      if (value >= 0 && value < AnimationMode.values().length) {
        AnimationMode mode = AnimationMode.values()[value];
        AppSettings.setAnimationMode(mode);
      }
      return;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
