/*
 * Shows the cassette preferences: three buttons open single-choice dialogs for animation quality,
 * cassette order and label content, and a checkbox toggles the cassette backlight. onCreate
 * inflates the preference resource, findPreferences registers this fragment as click and change
 * listener, and then the backlight box is checked from the cached value or from preferences. Each
 * dialog starts on the current setting and gets a listener object that saves the picked index. The
 * backlight value lives in AppSettings fields with a loaded flag and is persisted under
 * CassetteBacklight.
 */
package app.settings2;

import settings.AppSettings;
import app.dialogs.ChoiceDialog;
import logging.ErrorLogger;
import app.widget.BasePreferenceFragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

public class CassetteSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

  /**
   * Kept so onCreate can set its checked state after findPreferences has looked it up.
   */
  public CheckBoxPreference backlightPref;

  @Override
  public final int getLayoutResId() {
    return 2131493124;
  }

  /**
   * The preferences must exist, so onCreate adds the resource before calling this.
   */
  public final void findPreferences() {
    try {
      // A key missing from the resource gives null, and the next call throws; the catch logs it,
      // and preferences wired before that point keep their listeners.
      Preference animationPref = findPreference("btn_animation_quality");
      animationPref.setOnPreferenceClickListener(this);
      Preference orderPref = findPreference("btn_cassette_order");
      orderPref.setOnPreferenceClickListener(this);
      Preference labelPref = findPreference("btn_label_writings");
      labelPref.setOnPreferenceClickListener(this);
      backlightPref = (CheckBoxPreference) findPreference("chk_cassette_backlight");
      backlightPref.setOnPreferenceChangeListener(this);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    try {
      // Only the backlight box is registered for changes, so a Boolean is expected; any other key
      // falls through and returns false, which rejects the change.
      boolean pressed = (boolean) newValue;
      String key = preference.getKey();
      if (key.equals("chk_cassette_backlight")) {
        AppSettings.cassetteBacklight = pressed;
        AppSettings.cassetteBacklightLoaded = true;
        SharedPreferences.Editor editor = AppSettings.preferences.edit();
        editor.putBoolean("CassetteBacklight", pressed);
        editor.apply();
        // Returning true lets the checkbox keep its new checked state.
        return true;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    return false;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    try {
      String key = preference.getKey();
      // Each branch opens a ChoiceDialog preselected with the current setting and attaches the
      // listener that saves the picked index, under a tag for the fragment manager.
      if (key.equals("btn_animation_quality")) {
        preference.getContext();
        ChoiceDialog dialog = ChoiceDialog.newInstance(this.requireContext(),
            2131886603, 2130903042, AppSettings.getAnimationMode(), 2130968734);

        AnimationQualityListener il = new AnimationQualityListener();
        dialog.itemListener = il;
        dialog.show(this.getParentFragmentManager(), "chooseAnimationQuality");
        return true;
      } else if (key.equals("btn_cassette_order")) {
        preference.getContext();
        ChoiceDialog dialog = ChoiceDialog.newInstance(this.requireContext(),
            2131886623, 2130903043, AppSettings.getCassetteOrder(), -1);
        CassetteOrderListener il = new CassetteOrderListener();
        dialog.itemListener = il;
        dialog.show(this.getParentFragmentManager(), "chooseCassetteOrder");

        return true;
      } else if (key.equals("btn_label_writings")) {

        preference.getContext();
        ChoiceDialog dialog = ChoiceDialog.newInstance(this.requireContext(),
            2131886647, 2130903044, AppSettings.getLabelContent(), -1);
        LabelWritingsListener il = new LabelWritingsListener();
        dialog.itemListener = il;
        dialog.show(this.getParentFragmentManager(), "chooseLabelWritings");
        return true;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    // Reached for unknown keys or after a logged exception, so the click counts as not handled.
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(2132082706);
      findPreferences();

      try {
        TwoStatePreference backlight = this.backlightPref;
        // Reads the backlight flag from preferences only once, defaulting to true when the key is
        // absent; later visits reuse the cached value.
        if (!AppSettings.cassetteBacklightLoaded) {
          AppSettings.cassetteBacklight = AppSettings.preferences.getBoolean("CassetteBacklight", true);

          AppSettings.cassetteBacklightLoaded = true;
        }
        boolean value = AppSettings.cassetteBacklight;
        backlight.setChecked(value);
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      return;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return;
    }
  }
}
