/*
 * Stores the cassette order picked from a list dialog: the index becomes a CassetteOrder, is
 * cached in AppSettings and is persisted under the CassetteOrder key as its ordinal.
 */
package app.settings2;

import settings.AppSettings;
import app.dialogs.ListPickerDialog;
import com.syterel.compactcassetteplayer.Enums.CassetteOrder;
import logging.ErrorLogger;
import android.content.SharedPreferences;

public final class CassetteOrderListener implements ListPickerDialog.OnItemPickedListener {
  @Override
  public final void onItemPicked(int value) {
    try {
      if (value >= 0 && value < CassetteOrder.values().length) {
        CassetteOrder order = AppSettings.cassetteOrder = CassetteOrder.values()[value];
        // Sets the loaded flag together with the cached value, the same pairing used for the
        // backlight and rewind settings.
        AppSettings.cassetteOrderLoaded = true;
        SharedPreferences.Editor editor = AppSettings.preferences.edit();
        editor.putInt("CassetteOrder", order.ordinal());
        editor.apply();
      }
      return;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
