/*
 * Settings screen that reacts to the purchase state and provides three dialogs. onCreate registers
 * with the current BillingActivity and applies the ad-free state at once, so the disable-ads entry
 * is removed from the screen once a purchase is known. showThemeDialog lists the theme items with
 * a PlaylistNameUtil as listener. resetToDefaults asks a yes/no question whose confirmation runs
 * DefaultsResetAction. showDisableAdsDialog shows purchase info only when a purchase was restored.
 */
package app.settings2;

import app.buttons.ButtonType;
import app.cassette.seek.ServiceLocator;
import app.dialogs.MessageDialog;
import app.language.LanguageDialog;
import data.SelectionData;
import logging.ErrorLogger;
import app.text.PlaylistNameUtil;
import events.Broadcaster;
import app.services.ThemeService;
import app.settings.ui.SettingsMainFragment;
import app.tracking.ActivityTracker;
import app.ui.BillingActivity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;

public class CleanSettingsFragment extends SettingsMainFragment implements BillingActivity.PurchaseStateListener {

  @Override
  public final void onPurchaseStateChanged(boolean purchased) {
    // Only a true state acts; false leaves the entry in place. Clearing the field after removal
    // makes a repeated call do nothing.
    if (purchased) {
      try {
        PreferenceScreen pS = (PreferenceScreen) findPreference("pref_screen");
        if (pS != null) {
          Preference preference = this.disableAdsPreference;
          if (preference != null) {
            pS.removePreference(preference);
            this.disableAdsPreference = null;
          }
        }
      } catch (Exception ex) {
        // The nested try guards only the logging call itself.
        try {
          ErrorLogger.log(ex);
        } catch (Exception ex1) {
          ErrorLogger.log(ex1);
        }
      }
    }
  }

  @Override
  public final void showThemeDialog() {
    ArrayList languages = SelectionData.getThemeItems();
    LanguageDialog languageDialog = new LanguageDialog();
    ThemeService qS = ServiceLocator.get(ThemeService.class);
    // Without ThemeService, the dialog keeps its default selection.
    if (qS != null) {
      languageDialog.setStyle(DialogFragment.STYLE_NORMAL, qS.getDialogTheme());
    }
    languageDialog.languages = languages;
    PlaylistNameUtil playlistNameUtil = new PlaylistNameUtil();
    languageDialog.listener = playlistNameUtil;
    languageDialog.show(getParentFragmentManager(), LanguageDialog.class.getSimpleName());
  }

  @Override
  public final void resetToDefaults(Context context) {
    // Yes runs DefaultsResetAction with this fragment as owner and the passed context; no negative
    // listener is set here.
    MessageDialog mD = MessageDialog.newInstanceFromResources(requireContext(),
        2131886667,
        2131886670,
        ButtonType.YesNo, 2130968721);

    DefaultsResetAction action = new DefaultsResetAction(this, context);

    mD.positiveListener = action;
    mD.show(getParentFragmentManager(), "cleanSettings");
  }

  @Override
  public final void showDisableAdsDialog() {
    try {
      BillingActivity billingActivity = ActivityTracker.current();
      if (billingActivity != null) {
        // When no activity is current or no purchase was restored, nothing is shown.
        if (billingActivity.purchaseRestored) {
          billingActivity.showPurchaseInfoDialog();
          return;
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      BillingActivity bA = ActivityTracker.current();
      // Registers for purchase changes; onDestroy removes the registration.
      if (bA != null) bA.purchaseListeners.add(this);

      // Applies the current state immediately, because a purchase made before this registration
      // would not reach the listener.
      onPurchaseStateChanged(Broadcaster.isAdFree());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final void onDestroy() {
    try {
      BillingActivity bA = ActivityTracker.current();
      if (bA != null) bA.purchaseListeners.remove(this);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    super.onDestroy();
  }
}
