/*
 * Drives the sound panel: a volume view plus toggles for volume boost, mute, equalizer and bass
 * boost, each mirrored from and written to SettingsPrefs. Every setter takes a fromPrefs flag:
 * true only redraws the control from stored state, while false also persists the choice and
 * applies it to audio. bindViews wires the views, registers this fragment on static listener lists
 * that onDestroyView empties again, and asks the playback controller for its session id, whose
 * answer arrives through onSessionIdChanged. A cast connection change shows or hides one extra
 * panel.
 */
package app.ui.player;

import app.cassette.seek.ServiceLocator;

import playback.PlaybackController;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.cast.CastSessionHolder;
import app.library.ui2.CachedFragment;
import app.listener.ToggleListener;
import app.listener.VolumeChangedListener;
import logging.ErrorLogger;
import app.playback.PlaybackHub;
import app.settings.SettingsPrefs;

import audio.effects.BassBoostController;
import audio.effects.EqualizerController;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Views.EQView;
import com.syterel.compactcassetteplayer.Views.VolumeView;

import java.util.concurrent.CopyOnWriteArrayList;

public class EqualizerFragment extends CachedFragment implements ToggleListener, View.OnClickListener, VolumeChangedListener, PlaybackHub.VolumeListener, CastSessionHolder.ConnectionListener, PlaybackHub.SessionIdListener {
   public ToggleButton bassBoostToggle;
   public EQView eqView;
   public ToggleButton eqToggle;
   /**
    * Stream maximum, read once in bindViews; volume boost never raises the stream above it.
    */
   public int maxVolume;
   public ToggleButton muteToggle;
   public PlaybackController presenter;
   public View rootView;
   public VolumeView volumeView;
   public ToggleButton volumeBoostToggle;

   /**
    * The service has reported its audio session, for which the equalizer and bass boost are made.
    */
   @Override
   public void onSessionIdChanged() {
      try {
         this.updateIndicators();
         // eqView is null until bindViews has run, so the reload is skipped before the view
         // exists.
         EQView view = this.eqView;
         if (view != null) {
            view.loadEqualizer();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void onViewStateRestored(Bundle bundle) {
      super.onViewStateRestored(bundle);
      // Refills every control from stored settings once the view state is back; this class never
      // reads the reload flag.
      this.onToggled(false);
   }

   @Override
   public void onConnectionChanged(boolean connected) {
      try {
         this.setPanelVisible(connected);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void onToggled(boolean reload) {
      try {
         this.volumeView.setVolume(SettingsPrefs.getVolume());
         // Volume boost is read from preferences only on first use, defaulting to false; the
         // loaded flag stops later calls from rereading it.
         if (!SettingsPrefs.volumeBoostLoaded) {
            SettingsPrefs.volumeBoost = SettingsPrefs.preferences.getBoolean("VolumeBoost", false);
            SettingsPrefs.volumeBoostLoaded = true;
         }

         // Each setter gets fromPrefs true here, so a restore only sets toggles and views; with
         // false, a restore would, for example, multiply the stream volume by 1.25 again.
         this.setVolumeBoost(SettingsPrefs.volumeBoost, true);
         this.setMute(SettingsPrefs.isVolumeMute(), true);
         this.setEqEnabled(SettingsPrefs.isUseEq(), true);
         this.setBassBoost(SettingsPrefs.isUseBassBoost(), true);
         this.updateIndicators();
         // Shows the cast panel when a session exists but never hides it here; hiding comes
         // through onConnectionChanged.
         if (CastSessionHolder.hasSession()) {
            this.setPanelVisible(true);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void bindViews() {
      try {
         this.presenter = (PlaybackController)ServiceLocator.get(PlaybackController.class);
         // Read before the toggles are wired, so setVolumeBoost has a bound to clamp to.
         this.maxVolume = ((AudioManager)this.getActivity().getSystemService("audio")).getStreamMaxVolume(3);
         this.volumeView = (VolumeView)this.rootView.findViewById(2131297196);
         this.volumeView.setVolumeChangedListener(this);
         this.volumeBoostToggle = (ToggleButton)this.rootView.findViewById(2131297118);
         this.volumeBoostToggle.setOnClickListener(this);
         this.muteToggle = (ToggleButton)this.rootView.findViewById(2131297119);
         this.muteToggle.setOnClickListener(this);
         this.eqToggle = (ToggleButton)this.rootView.findViewById(2131297116);
         this.eqToggle.setOnClickListener(this);
         this.bassBoostToggle = (ToggleButton)this.rootView.findViewById(2131297113);
         this.bassBoostToggle.setOnClickListener(this);
         this.eqView = (EQView)this.rootView.findViewById(2131296581);
         this.eqView.setFragmentManager(this.getActivity().getSupportFragmentManager());
         // A preset that switches bass boost on or off does so as the toggle would.
         this.eqView.setOnBassBoostEnabledListener(new EQView.BassBoostListener() {
            @Override
            public void checked(boolean enabled) {
               EqualizerFragment.this.setBassBoost(enabled, false);
            }
         });
         // Cast listeners are added only when absent; all three registrations are removed in
         // onDestroyView, so the static lists stop calling this fragment once its view is gone.
         PlaybackHub.volumeListeners.add(this);
         CopyOnWriteArrayList<CastSessionHolder.ConnectionListener> listeners = CastSessionHolder.listeners;
         if (!listeners.contains(this)) {
            listeners.add(this);
         }

         if (this.presenter != null) {
            // Asks the service for its audio session; the reply is handled by onSessionIdChanged,
            // which refreshes the indicators and reloads the equalizer view.
            this.presenter.sendCommand("GET_SESSION_ID");
         }
         PlaybackHub.sessionIdListeners.add(this);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void setBassBoost(boolean enabled, boolean fromPrefs) {
      try {
         // A user or preset change is stored and passed to the bass boost controller; that call
         // has its own catch, so a failure there still updates the toggle and the equalizer view.
         if (!fromPrefs) {
            SettingsPrefs.setUseBassBoost(enabled);

            try {
               App.instance.sessionTracker.setEnabled(enabled);
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
         }

         this.bassBoostToggle.setChecked(enabled);
         this.eqView.setBassBoostEnabled(enabled);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void setEqEnabled(boolean enabled, boolean fromPrefs) {
      try {
         if (!fromPrefs) {
            // Updates the cached value and marks it loaded, then writes key UseEQ; apply saves in
            // the background without blocking the click.
            SettingsPrefs.useEq = enabled;
            SettingsPrefs.useEqLoaded = true;
            SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
            editor.putBoolean("UseEQ", enabled);
            editor.apply();
            // Enabling applies the band gains; disabling first stores the current band levels,
            // then centers the bands.
            setAudioEnabled(enabled);
         }

         this.eqToggle.setChecked(enabled);
         this.eqView.setEnabled(enabled);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void setMute(boolean muted, boolean fromPrefs) {
      try {
         if (!fromPrefs) {
            this.presenter.setMuted(muted);
            SettingsPrefs.setVolumeMute(muted);
         }

         // The mute toggle shows sound on, so it is checked when not muted: muted true leaves it
         // unchecked, and onClick inverts it back.
         this.muteToggle.setChecked(!muted);
         this.volumeView.invalidate();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void setVolumeBoost(boolean boost, boolean fromPrefs) {
      // Only a user change moves the stream volume and stores the flag; a restore just sets the
      // toggle.
      if (!fromPrefs) {
         // Raises or lowers the music stream volume by a factor of 1.25, within its range.
         AudioManager audioManager = (AudioManager)this.getActivity().getSystemService("audio");
         double volume;
         int newVolume;
         if (boost) {
            // Truncation makes the two steps uneven: volume 7 boosts to 8.75, kept as 8, and 8
            // unboosts to 6.4, kept as 6. At a maximum of 15, 18.75 is clamped back to 15.
            volume = (double)audioManager.getStreamVolume(3) * 1.25D;
            double max = (double)this.maxVolume;
            volume = Math.min(volume, max);
            newVolume = (int)volume;
            // Flags 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(3, newVolume, 0);
         } else {
            volume = (double)audioManager.getStreamVolume(3) / 1.25D;
            volume = Math.max(volume, 0.0D);
            newVolume = (int)volume;
            audioManager.setStreamVolume(3, newVolume, 0);
         }

         SettingsPrefs.setVolumeBoost(boost);
      }

      // This method has no catch of its own; onToggled and onClick log its errors.
      this.volumeBoostToggle.setChecked(boost);
   }

   public void setPanelVisible(boolean visible) {
      byte visibility;
      // Visible uses 0 and hidden uses 8, which removes the panel from layout rather than only
      // hiding it.
      if (visible) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      try {
         View panel = this.rootView.findViewById(2131296580);
         if (panel != null) {
            panel.setVisibility(visibility);
         }

      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   public static void setAudioEnabled(boolean enabled) {
      try {
         EqualizerController equalizer = App.instance.playbackTracker;
         if (enabled) {
            equalizer.applyBandGains();
         } else {
            equalizer.storeBandLevels();
            equalizer.centerBands();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Not wrapped in a catch; onSessionIdChanged and onToggled log its errors.
    */
   public void updateIndicators() {
      BassBoostController bassBoost = App.instance.sessionTracker;
      LinearLayout bassBoostIndicator = (LinearLayout)this.rootView.findViewById(2131296721);
      boolean active = bassBoost.active;
      // Hidden indicators use 4, which keeps their space in the layout, unlike the 8 used for the
      // cast panel.
      byte equalizerVisibility = 4;
      int bassBoostVisibility;
      if (active) {
         bassBoostVisibility = 0;
      } else {
         bassBoostVisibility = 4;
      }

      bassBoostIndicator.setVisibility(bassBoostVisibility);
      EqualizerController equalizer = App.instance.playbackTracker;
      LinearLayout equalizerIndicator = (LinearLayout)this.rootView.findViewById(2131296725);
      if (equalizer.created) {
         equalizerVisibility = 0;
      }

      equalizerIndicator.setVisibility(equalizerVisibility);
   }

   @Override
   public void onClick(View view) {
      try {
         switch(view.getId()) {
         case 2131297113:
            // Turning bass boost on where the equalizer view reports it unsupported shows a long
            // toast, yet the setting is still stored and applied.
            if (this.bassBoostToggle.isChecked() && !this.eqView.isBassBoostSupported()) {
               String message = App.instance.getApplicationContext().getResources().getString(2131886173);
               Toast.makeText(App.instance.getApplicationContext(), message, 1).show();
            }

            this.setBassBoost(this.bassBoostToggle.isChecked(), false);
            return;
         case 2131297116:
            this.setEqEnabled(this.eqToggle.isChecked(), false);
            return;
         case 2131297118:
            this.setVolumeBoost(this.volumeBoostToggle.isChecked(), false);
            return;
         case 2131297119:
            ToggleButton muteButton = this.muteToggle;
            // The toggle is checked when sound is on, so muted is its inverse.
            this.setMute(!muteButton.isChecked(), false);
            return;
         default:
            return;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void onVolumeChanged() {
      try {
         // A reported volume change refreshes the view from the stored value.
         this.volumeView.setVolume(SettingsPrefs.getVolume());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // Inflated without attaching, as the container adds the returned view; bindViews needs
      // rootView set first.
      this.rootView = inflater.inflate(2131493121, container, false);

      try {
         this.bindViews();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      try {
         // Listeners go first so no callback reaches a fragment whose views are being torn down.
         PlaybackHub.volumeListeners.remove(this);
         CastSessionHolder.listeners.remove(this);
         PlaybackHub.sessionIdListeners.remove(this);

         if (this.volumeView != null) {
            try {
               this.volumeView.recycleBitmaps();
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      // Called last and outside the try, so the base class always finishes its teardown.
      super.onDestroyView();
   }
}
