/*
 * Shows three playback checkboxes (auto start, rewind and rewind sound effect) on top of the
 * inherited playback settings. onCreate runs the parent setup, findPreferences looks the boxes up
 * and registers change listeners, and loadPreferenceValues sets their checked states from
 * AppSettings, reading preferences once where no value is cached. Changes to these keys are saved
 * to AppSettings and SharedPreferences; other keys go to the parent handler.
 */
package app.settings2;

import app.buttons.ButtonType;
import settings.AppSettings;
import app.files.DeviceInfo;
import app.dialogs.MessageDialog;
import logging.ErrorLogger;
import app.settings.ui.PlaybackSettingsFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import java.util.Locale;

public class GeneralSettingsFragment extends PlaybackSettingsFragment {

  public CheckBoxPreference autoStartPref;
  public CheckBoxPreference rewindPref;
  public CheckBoxPreference rewindSoundFxPref;

  public final void findPreferences() {
    try {
      PreferenceScreen pS = (PreferenceScreen) findPreference("pref_screen");
      autoStartPref = (CheckBoxPreference) findPreference("chk_auto_start");
      // Auto start is offered only on API 27 and below; on newer versions the box is removed from
      // the screen, though the field still refers to it.
      if (Build.VERSION.SDK_INT <= 27) {
        autoStartPref.setOnPreferenceChangeListener(this);
      } else {
        pS.removePreference(autoStartPref);
      }

      rewindPref = (CheckBoxPreference) findPreference("chk_rewind");
      rewindPref.setOnPreferenceChangeListener(this);

      rewindSoundFxPref = (CheckBoxPreference) findPreference("chk_rewind_sound_fx");
      rewindSoundFxPref.setOnPreferenceChangeListener(this);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Needs findPreferences to have run, since every field is dereferenced; a null field throws, and
   * the catch logs it and skips the remaining boxes.
   */
  public final void loadPreferenceValues() {
    try {

      TwoStatePreference autoStart = this.autoStartPref;
      // Reads AutoStart only once, defaulting to false when the key is absent.
      if (!AppSettings.autoStartLoaded) {
        AppSettings.autoStart = AppSettings.preferences.getBoolean("AutoStart", false);

        AppSettings.autoStartLoaded = true;
      }
      boolean autoStartValue = AppSettings.autoStart;
      autoStart.setChecked(autoStartValue);

      TwoStatePreference rewind = this.rewindPref;
      // Rewind is read through isRewind, while the other two settings load their cache inline
      // here.
      boolean rewindValue = AppSettings.isRewind();
      rewind.setChecked(rewindValue);

      TwoStatePreference rewindFx = this.rewindSoundFxPref;
      if (!AppSettings.rewindSoundFxLoaded) {
        AppSettings.rewindSoundFx = AppSettings.preferences.getBoolean("RewindSoundFX", true);

        AppSettings.rewindSoundFxLoaded = true;
      }
      boolean rewindFxValue = AppSettings.rewindSoundFx;
      rewindFx.setChecked(rewindFxValue);

    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    try {
      // A value that is not a Boolean throws, is logged, and the change then passes to the parent
      // handler.
      boolean isSet = (Boolean) newValue;
      String key = preference.getKey();

      if (key.equals("chk_auto_start")) {
        AppSettings.setAutoStart(isSet);
        // Turning auto start on asks for more only when the upper-cased manufacturer name contains
        // either of the two checked strings; otherwise, or if the name can't be read, the change
        // is accepted at once.
        if (isSet) {
          try {
            String manufacturer = DeviceInfo.getManufacturer().toUpperCase(Locale.ROOT);
            if (!manufacturer.contains("XIAOMI") && !manufacturer.contains("REDMI")) {
              return true;
            }
          } catch (Exception csEx) {
            return true;
          }
          // OK opens the system app details screen; Cancel turns auto start back off and reloads
          // the boxes.
          Context context = this.requireContext();
          MessageDialog mD = MessageDialog.newInstanceFromResources(this.requireContext(),
              2131886615, 2131886617, ButtonType.OkCancel, 2130968734);

          OpenAppSettingsAction oAI = new OpenAppSettingsAction(context);
          mD.positiveListener = oAI;
          AutoStartCancelAction cA = new AutoStartCancelAction(this);
          mD.negativeListener = cA;
          mD.show(this.getParentFragmentManager(), "askXiaomiSettingsDialog");
          return true;
        }
        return true;
      }
      if (key.equals("chk_rewind")) {
        AppSettings.rewind = isSet;
        AppSettings.rewindLoaded = true;
        SharedPreferences.Editor editor = AppSettings.preferences.edit();
        editor.putBoolean("Rewind", isSet);
        editor.apply();
        return true;
      }
      if (key.equals("chk_rewind_sound_fx")) {
        AppSettings.rewindSoundFx = isSet;
        AppSettings.rewindSoundFxLoaded = true;
        SharedPreferences.Editor editor = AppSettings.preferences.edit();
        editor.putBoolean("RewindSoundFX", isSet);
        editor.apply();
        return true;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    // Reached for keys not handled here and after a logged exception.
    return super.onPreferenceChange(preference, newValue);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      findPreferences();
      loadPreferenceValues();

    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
