/*
 * Drives the vertical volume slider and the mimic button, keeping them in step with SettingsPrefs
 * and the PlaybackController. User drags flow through onProgressChanged into the controller and
 * the settings. Resumes and outside volume changes flow the other way, through
 * restoreSliderFromSettings. pendingSave marks a user change made since the last restore, and
 * onPauseTracking sends its notification only when it is set. Both controls are disabled while a
 * cast session is active.
 */
package app.player2;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;

import app.core.AppCore;
import com.syterel.compactcassetteplayer.R;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import app.cast.CastSessionHolder;
import app.data.VolumeCurve;
import app.graphics.BitmapRecycler;
import app.cassette.seek.ServiceLocator;
import playback.PlaybackController;
import app.playback.PlaybackHub;
import app.settings.SettingsPrefs;
import app.ui.player.EqualizerFragment;
import logging.ErrorLogger;

public abstract class SliderControlFragment extends PlayerMenuFragment implements SeekBar.OnSeekBarChangeListener, PlaybackHub.VolumeListener {

    /**
     * Set by any user volume or mimic change and cleared by every restore from settings.
     */
    public boolean pendingSave;

    {

        pendingSave = false;
    }

    public VerticalSeekBar seekBar;
    public CustomImageButton mimicButton;

    @Override
    public final void onResume() {
        super.onResume();

        try {
            restoreSliderFromSettings();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @CallSuper
    @Override
    public void bindViews() {
        super.bindViews();

        try {
            seekBar = rootView.findViewById(R.id.playerSeekbar);
            mimicButton = rootView.findViewById(R.id.btnVolumeMimic);
            if (mimicButton != null)
                mimicButton.setOnClickListener(v -> {
                    boolean mimic = !SettingsPrefs.isVolumeMute();
                    applyMimicState(mimic, false);
                });
            // Locks the controls at bind time if a cast session already exists;
            // applyNavigationState keeps them in step afterwards.
            setControlsLocked(CastSessionHolder.hasSession());

            // Told when the volume is changed elsewhere, such as by the sleep timer.
            PlaybackHub.volumeListeners.add(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void applyNavigationState(boolean cast) {
        super.applyNavigationState(cast);
        setControlsLocked(cast);
    }

    public final void setControlsLocked(boolean locked) {
        try {
            if (seekBar != null) {
                seekBar.setEnabled(!locked);
                seekBar.invalidate();
            }
            if (mimicButton != null)
                mimicButton.setEnabled(!locked);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @CallSuper
    @Override
    public void onResumeTracking() {
        super.onResumeTracking();

        try {
            restoreSliderFromSettings();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * With fromSync false, the new state is first pushed to the controller and the settings and
     * marked for saving. With true, only the slider and icon are redrawn from what is already
     * stored.
     */
    public final void applyMimicState(boolean mimic, boolean fromSync) {
        PlaybackController pb;

        try {
            if (!fromSync) {
                pb = ServiceLocator.get(PlaybackController.class);
                if (pb != null)
                    pb.setMuted(mimic);
                SettingsPrefs.setVolumeMute(mimic);
                pendingSave = true;
            }

            if (seekBar != null) {
                seekBar.setMimicEnabled(!mimic);
                seekBar.invalidate();
            }

            if (mimicButton != null) {
                Drawable icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(),
                        SettingsPrefs.isVolumeMute() ? R.attr.iconVolume24 : R.attr.iconVolumeMimic);
                mimicButton.setImageDrawable(icon);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void restoreSliderFromSettings() {
        try {
            pendingSave = false;

            if (seekBar != null) {
                // The listener is detached while progress is set; otherwise setProgress would call
                // onProgressChanged, which writes the volume back, clears mute and sets
                // pendingSave again.
                seekBar.setOnSeekBarChangeListener(null);
                // For example, a stored volume of 0.4 on a slider with max 100 gives progress 40;
                // the cast truncates, so 0.333 gives 33.
                seekBar.setProgress((int) (seekBar.getMax() * SettingsPrefs.getVolume()));
                seekBar.setOnSeekBarChangeListener(this);
            }

            applyMimicState(SettingsPrefs.isVolumeMute(), true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @CallSuper
    @Override
    public void onPauseTracking() {
        super.onPauseTracking();

        try {
            if (pendingSave)
                AppCore.notifyToggled(EqualizerFragment.class, false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        PlaybackController pb;
        float vol;

        try {
            if (seekBar.getId() == R.id.playerSeekbar) {
                // Progress 40 of max 100 gives 0.4. The raw fraction is what gets saved, while the
                // controller receives the value mapped by VolumeCurve.
                vol = (float) progress / seekBar.getMax();
                float curvedVol = VolumeCurve.toPlayerVolume(vol);

                pb = ServiceLocator.get(PlaybackController.class);
                if (pb != null)
                    pb.setVolume(curvedVol);
                SettingsPrefs.setVolume(vol);

                // fromUser is not checked, so any progress change made while this listener is
                // attached also clears mute and marks a save.
                applyMimicState(false, false);
                pendingSave = true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onVolumeChanged() {
        try {
            restoreSliderFromSettings();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        try {
            PlaybackHub.volumeListeners.remove(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

}
