/*
 * Resets all settings once the user confirms. The owning fragment first saves a snapshot. Then
 * SettingsPrefs is reset, and each AppSettings and ImagePrefs value is set to a fixed default,
 * both in its cached field with its loaded flag and in SharedPreferences. After that the live
 * state is brought in line: playback mute and volume, equalizer and bass boost, keep-screen-on and
 * album art, a toast, a player refresh, and finally applyChangedSettings on the fragment. An
 * exception stops the remaining steps and is logged.
 */
package app.settings2;

import settings.AppSettings;
import app.core.AppHelper;
import app.cassette.seek.ServiceLocator;
import app.dialogs.ButtonDialog;
import app.enums.AnimationMode;
import boombox.BoomboxStyle;
import com.syterel.compactcassetteplayer.Enums.CassetteOrder;
import app.enums.LabelContent;
import logging.ErrorLogger;
import playback.PlaybackController;
import app.player2.PlayerEventListener;
import app.settings.ImagePrefs;
import app.settings.SettingsPrefs;
import app.settings.ui.SettingsPresenter;
import app.ui.player.EqualizerFragment;
import app.core.AppCore;
import com.syterel.compactcassetteplayer.App;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Restores the default settings when the reset dialog is confirmed.
 */
public final class DefaultsResetAction implements ButtonDialog.OnPositiveListener {

  /**
   * The CleanSettingsFragment that showed the reset dialog.
   */
  public final Object owner;
  /**
   * The Context the confirmation toast is shown in.
   */
  public final Object payload;

  public DefaultsResetAction(Object owner, Object payload) {
    this.owner = owner;
    this.payload = payload;
  }

  /**
   * Restores defaults, then reapplies the audio, display and UI state to match them.
   */
  @Override
  public void onConfirm() {
    // These casts run outside the try, so constructor arguments of other types throw
    // ClassCastException without being logged.
    Context context = (Context) this.payload;
    CleanSettingsFragment fragment = (CleanSettingsFragment) this.owner;
    try {
      // Called first, before any setting below is overwritten.
      fragment.saveSettingsSnapshot();
      SettingsPrefs.resetToDefaults();

      // defaults
      AppSettings.setStyle(BoomboxStyle.LedBoombox);
      AppSettings.setAnimationMode(AnimationMode.Mid);

      AppSettings.setAutoStart(false);

      // Each group sets the cached field, marks it loaded and writes the same value under its
      // preference key, so memory and storage agree.
      AppSettings.rewind = true;
      AppSettings.rewindLoaded = true;
      SharedPreferences.Editor rewindEditor = AppSettings.preferences.edit();
      rewindEditor.putBoolean("Rewind", true);
      rewindEditor.apply();

      AppSettings.rewindSoundFx = true;
      AppSettings.rewindSoundFxLoaded = true;
      SharedPreferences.Editor rewindSoundFxEditor = AppSettings.preferences.edit();
      rewindSoundFxEditor.putBoolean("RewindSoundFX", true);
      rewindSoundFxEditor.apply();

      AppSettings.cassetteOrder = CassetteOrder.Randomly;
      AppSettings.cassetteOrderLoaded = true;
      SharedPreferences.Editor orderEditor = AppSettings.preferences.edit();
      // Writes the int directly rather than through ordinal(), under the same key
      // CassetteOrderListener uses.
      orderEditor.putInt("CassetteOrder", 1);
      orderEditor.apply();

      AppSettings.setLabelContent(LabelContent.ArtistAndYear);

      AppSettings.cassetteBacklight = true;
      AppSettings.cassetteBacklightLoaded = true;
      SharedPreferences.Editor backlightEditor = AppSettings.preferences.edit();
      backlightEditor.putBoolean("CassetteBacklight", true);
      backlightEditor.apply();

      AppSettings.fullScreen = false;
      AppSettings.fullScreenLoaded = true;
      SharedPreferences.Editor fullScreenEditor = AppSettings.preferences.edit();
      fullScreenEditor.putBoolean("FullScreenMode", false);
      // commit writes synchronously, unlike the apply calls around it, so this value is stored
      // before the method goes on.
      fullScreenEditor.commit();

      AppSettings.pinCurtains = false;
      AppSettings.pinCurtainsLoaded = true;
      SharedPreferences.Editor curtainsEditor = AppSettings.preferences.edit();
      curtainsEditor.putBoolean("PinCurtains", false);
      curtainsEditor.apply();

      ImagePrefs.imageFileAsAlbumArt = true;
      ImagePrefs.imageFileAsAlbumArtLoaded = true;
      SharedPreferences.Editor imageEditor = ImagePrefs.preferences.edit();
      imageEditor.putBoolean("ImageFileAsAlbumArt", true);
      imageEditor.apply();

      // Without a registered PlaybackController, mute and volume are not reapplied.
      PlaybackController pC = ServiceLocator.get(PlaybackController.class);
      if (pC != null) {
        pC.setMuted(SettingsPrefs.isVolumeMute());
        pC.setVolume(SettingsPrefs.getVolume());
      }

      // These read SettingsPrefs after resetToDefaults has run above.
      EqualizerFragment.setAudioEnabled(SettingsPrefs.isUseEq());

      boolean useBassBoost = SettingsPrefs.isUseBassBoost();
      // A failure here is logged separately, so the remaining steps still run.
      try {
        App.instance.sessionTracker.setEnabled(useBassBoost);
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      AppCore.notifyToggled(EqualizerFragment.class, false);

      boolean keepScreenOn = SettingsPrefs.isKeepScreenOn();
      // A null presenter skips both the screen-on change and the album art refresh.
      SettingsPresenter settingsPresenter = fragment.settingsController;
      if (settingsPresenter != null) {
        if (keepScreenOn) {
          settingsPresenter.addKeepScreenOn(null);
        } else {
          settingsPresenter.clearKeepScreenOn();
        }
      }
      if ((settingsPresenter = fragment.settingsController) != null) {
        settingsPresenter.refreshAlbumArt();
      }
      String message = fragment.getString(2131886669);
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

      PlayerEventListener pEL = AppHelper.findInstance(PlayerEventListener.class);
      if (pEL != null) {
        pEL.invalidate();
      }

      fragment.applyChangedSettings();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
