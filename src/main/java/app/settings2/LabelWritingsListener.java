/*
 * Saves the label content picked from a list dialog as a LabelContent constant and ignores
 * out-of-range indexes, then calls onPlaybackUpdated on the PlayerEventListener instance when one
 * is found.
 */
package app.settings2;

import settings.AppSettings;
import app.core.AppHelper;
import app.dialogs.ListPickerDialog;
import app.enums.LabelContent;
import logging.ErrorLogger;
import app.player2.PlayerEventListener;

public final class LabelWritingsListener implements ListPickerDialog.OnItemPickedListener {
  @Override
  public final void onItemPicked(int value) {
    try {
      if (value >= 0 && value < LabelContent.values().length) {
        LabelContent content = LabelContent.values()[value];
        AppSettings.setLabelContent(content);
        PlayerEventListener pEL = AppHelper.findInstance(PlayerEventListener.class);
        if (pEL != null) {
          pEL.onPlaybackUpdated();
        }
      }
      return;

    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

}
