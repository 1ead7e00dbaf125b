/*
 * Preference screen that mirrors UserSettings. onCreate loads pref_general, looks up each
 * preference by key and makes this fragment its listener, then Refresh copies the stored values
 * into the checkboxes. Checkbox changes are written straight to UserSettings, and the reset and
 * animation-quality entries open dialogs. The page is registered with UIController until
 * onDestroy.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Dialogs.DialogAnimationQuality;
import com.syterel.compactcassetteplayer.Dialogs.DialogMessageBox;
import com.syterel.compactcassetteplayer.Enums.AnimationQuality;
import com.syterel.compactcassetteplayer.Enums.MessageButtons;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.PreferenceFragment;

public class PageSettings extends PreferenceFragment implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener 
{
	private final static String TAG = "PageSettings";

	/**
	 * These keys must match those in pref_general. If one does not, findPreference returns null,
	 * the listener call throws, and the remaining lookups in InitListeners are skipped.
	 */
	private static final String BTN_RESET = "btn_reset_to_defaults";
	private static final String BTN_ANIM_QLTY = "btn_animation_quality";

	private static final String CHK_NOTIFICATIONS = "chk_notifications";
	private static final String CHK_REWIND = "chk_rewind";
	private static final String CHK_REWIND_SOUND_FX = "chk_rewind_sound_fx";
	private static final String CHK_RANDOM = "chk_random_selection";
	private static final String CHK_AUTO_PAUSE = "chk_auto_pause";

	Activity activity;
	View rootView;

	private Preference btnReset;
	private Preference btnAnimQlty;

	private CheckBoxPreference chkNotifications;
	private CheckBoxPreference chkRewind;
	private CheckBoxPreference chkRewindSoundFX;
	private CheckBoxPreference chkRandomSelection;
	private CheckBoxPreference chkAutoPause;

	@Override

	public void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.pref_general);

			InitListeners();

			// Must follow InitListeners, because it uses the checkbox fields assigned there.
			Refresh();
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	private void InitListeners() 
	{
		try 
		{
			UIController.setPageSettings(this);

			btnReset = (Preference) findPreference(BTN_RESET);
			btnReset.setOnPreferenceClickListener(this);

			btnAnimQlty = (Preference) findPreference(BTN_ANIM_QLTY);
			btnAnimQlty.setOnPreferenceClickListener(this);

			chkNotifications = (CheckBoxPreference) findPreference(CHK_NOTIFICATIONS);
			chkNotifications.setOnPreferenceChangeListener(this);

			chkRewind = (CheckBoxPreference) findPreference(CHK_REWIND);
			chkRewind.setOnPreferenceChangeListener(this);

			chkRewindSoundFX = (CheckBoxPreference) findPreference(CHK_REWIND_SOUND_FX);
			chkRewindSoundFX.setOnPreferenceChangeListener(this);

			chkRandomSelection = (CheckBoxPreference) findPreference(CHK_RANDOM);
			chkRandomSelection.setOnPreferenceChangeListener(this);

			chkAutoPause = (CheckBoxPreference) findPreference(CHK_AUTO_PAUSE);
			chkAutoPause.setOnPreferenceChangeListener(this);
		} 
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}
	}

	private void Refresh() 
	{
		try 
		{
			chkNotifications.setChecked(UserSettings.getUseNotifications());
			chkRewind.setChecked(UserSettings.getRewind());
			chkRewindSoundFX.setChecked(UserSettings.getRewindSoundFX());
			chkRandomSelection.setChecked(UserSettings.getRandomSelection());
			chkAutoPause.setChecked(UserSettings.getAutoPause());
		}
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onDestroy() 
	{
		UIController.setPageSettings(null);

		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, Object newValue) 
	{
		boolean result = false;

		try
		{
			// The cast assumes a Boolean value, which holds because only CheckBoxPreferences
			// register this listener. Returning true accepts the new checked state; unmatched keys
			// and exceptions return false, so the checkbox keeps its old state.
			boolean value = (Boolean) newValue;

			String key = preference.getKey();

			if (key.equals(CHK_NOTIFICATIONS))
			{
				UserSettings.setUseNotifications(value);

				return true;
			}
			else if (key.equals(CHK_REWIND))
			{
				UserSettings.setRewind(value);

				return true;
			}
			else if (key.equals(CHK_REWIND_SOUND_FX))
			{
				UserSettings.setRewindSoundFX(value);

				return true;
			}
			else if (key.equals(CHK_RANDOM))
			{
				UserSettings.setRandomSelection(value);

				return true;
			}
			else if (key.equals(CHK_AUTO_PAUSE))
			{
				UserSettings.setAutoPause(value);

				return true;
			}
		} 
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}

		return result;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) 
	{
		boolean result = false;

		try
		{     
			String key = preference.getKey();

			// Returning true marks the click as handled; any other key returns false.
			if (key.equals(BTN_RESET)) 
			{
				cleanUpSettings(preference.getContext());
				return true;
			}
			else if (key.equals(BTN_ANIM_QLTY)) 
			{
				chooseAnimationQuality(preference.getContext());
				return true;
			}
		}
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}

		return result;
	}

	private void cleanUpSettings(final Context context) 
	{
		// create the dialog instance
		DialogMessageBox dlg = DialogMessageBox.create(
				R.string.pref_reset_to_defaults,
				R.string.pref_reset_to_defaults_question, MessageButtons.YesNo);

		// set positive reply listener
		dlg.setOnPositiveReplyListener(new DialogMessageBox.OnPositiveReplyListener()
		{
			@Override
			public void OnPositiveReply(View v)
			{
				try
				{
					// After the reset, Refresh re-syncs the checkboxes; animation quality has no
					// checkbox, so Refresh does not touch it.
					UserSettings.ResetToDefaults();

					// show a toast
					Toast.makeText(context, getString(R.string.pref_reset_to_defaults_done), 
							Toast.LENGTH_SHORT).show();

					Refresh();
				}
				catch (Exception ex)
				{
					ErrorBox.Show(ex);
				}
			}
		});

		// show the dialog
		dlg.show(getChildFragmentManager(), "cleanSettings");
	}

	private void chooseAnimationQuality(Context context)
	{
		// create the dialog instance
		DialogAnimationQuality dlg = DialogAnimationQuality.create(
				R.string.pref_animation_quality,
				UserSettings.getAnimationQuality());

		// set value chosen listener
		dlg.setOnValueChooseListener(new DialogAnimationQuality.OnValueChooseListener()
		{
			@Override
			public void OnValueChosen(View v, AnimationQuality value)
			{
				try
				{
					UserSettings.setAnimationQuality(value);
				}
				catch (Exception ex)
				{
					ErrorBox.Show(ex);
				}
			}
		});

		// show the dialog
		dlg.show(getChildFragmentManager(), "chooseAnimationQuality");
	}
}
