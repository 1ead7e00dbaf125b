/*
 * Shows the volume page, where a slider and two toggles control playback loudness. When the view
 * is built, the page registers itself with UIController, reads the music stream's current and
 * maximum volume, and restores the slider and toggles from UserSettings without side effects.
 * Moving the slider sends a logarithmic level to the service and stores the linear level. The
 * boost toggle sets the system music stream to its maximum or to a normal level. The mute toggle
 * sends a mute flag. On destroy, the page unregisters itself from UIController.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Interfaces.OnVolumeChangedListener;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;
import com.syterel.compactcassetteplayer.Views.VolumeView;

public class PageVolume extends FragmentDynamic implements View.OnClickListener, OnVolumeChangedListener {

	private static final String TAG = "PageVolume";
	View rootView;
	Activity hostActivity;

	private VolumeView volume;
	/**
	 * Stream volumes are in AudioManager steps, read once when the view is built.
	 */
	private int prevStreamVolume, maxStreamVolume, normalStreamVolume;
	private ToggleButton tgl_max, tgl_mute;

	public PageVolume() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_volume, container, false);

		try {
			hostActivity = this.getActivity();

			// Must run after hostActivity is set, because InitListeners uses it to reach the audio
			// service.
			InitListeners();

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

		return rootView;
	}
	
	private void InitListeners() {
		try {
			
			UIController.setPageVolume(this);

			// normal (non-boosted) volume is 80% of the maximum
			AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
			prevStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// With a maximum of 15 steps this gives (int)(15 * 0.8f) = 12.
			normalStreamVolume = (int)(maxStreamVolume * 0.8f);
			
			volume = (VolumeView) rootView.findViewById(R.id.volume);
			volume.setVolumeChangedListener(this);
			volume.setVolume(UserSettings.getVolume());

			tgl_max = (ToggleButton) rootView.findViewById(R.id.tgl_max);
			tgl_max.setOnClickListener(this);
			
			tgl_mute = (ToggleButton) rootView.findViewById(R.id.tgl_mute);
			tgl_mute.setOnClickListener(this);
			
			// The toggles must be found before these calls; uiOnly true restores their checked
			// state without changing system volume or resending to the service.
			setVolumeMax(UserSettings.getVolumeBoost(), true);
			setVolumeMute(UserSettings.getVolumeMute(), true);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Refresh();
	}

	@Override
	public void Refresh() {

	}

	@Override
	public void onDestroy() {
		if (volume != null)
			volume.Dispose();
		
		UIController.setPageVolume(null);
		
		super.onDestroy();
	}

	/*
	 * Interface: OnClickListener
	 */

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.tgl_max: 
				// A ToggleButton flips its checked state before onClick fires, so isChecked() is
				// already the new state.
				setVolumeMax(tgl_max.isChecked(), false);
				break;
			case R.id.tgl_mute:
				setVolumeMute(tgl_mute.isChecked(), false);
				break;	
				default:
					break;
			
			}
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}
	
	/**
	 * When uiOnly is true, only the toggle is updated. Otherwise the music stream is set with flag
	 * 0, so no system volume UI appears, and the choice is saved.
	 */
	private void setVolumeMax(boolean value, boolean uiOnly) {
		if (!uiOnly) {
			AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
					value ? maxStreamVolume : normalStreamVolume
					, 0);
			
			UserSettings.setVolumeBoost(value);
		}
		tgl_max.setChecked(value);
	}

	/*
	 * Interface: OnVolumeChangedListener
	 */

	@Override
	public void OnVolumeChanged(View v, float linVolume, float logVolume) {
		try {
			// Moving the slider cancels mute first, so a muted player becomes audible again.
			unMute();			
			ServiceSender.sendVolume(logVolume); 	// send logarithmic volume
			UserSettings.setVolume(linVolume);		// save linear volume
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void setVolumeMute(boolean value, boolean uiOnly) {
		try {
			if (!uiOnly) {
				ServiceSender.sendVolumeMute(value);
				UserSettings.setVolumeMute(value);
			}
			tgl_mute.setChecked(value);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void unMute() {
		// if muted, disable mute
		if (UserSettings.getVolumeMute())
			setVolumeMute(false, false);
	}

}
