/*
 * Implements the settings presenter's app and activity actions. It reads version data from the
 * package manager and restarts, recreates or sets keep-screen-on flags on a window. When no
 * activity is passed in, it uses the one ActivityTracker reports as current. Every method catches
 * and logs any exception, so callers never see a failure, and the getters then return "".
 */
package app.settings2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.core.AppHelper;
import app.player2.PlayerEventListener;
import app.settings.AppInstancePrefs;
import app.settings.SettingsPrefs;
import app.settings.ui.SettingsPresenter;
import app.core.AppCore;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import logging.ErrorLogger;
import app.tracking.ActivityTracker;
import playback.PlaybackHandle;
import ui.fragment.ContentFragment;

public final class ActivityController implements SettingsPresenter {

	@Override
	public final String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}

	@Override
	public final String getBuildNumber(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// From API 28 the long version code is read. Older releases only offer the int field.
			long versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
			return String.valueOf(versionCode);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}

	@Override
	public final String getInstanceNumber() {
		return String.valueOf(AppInstancePrefs.getInstanceNumber());
	}

	@Override
	public final void restart(FragmentActivity activity) {
		try {
			// A null argument falls back to the tracked current activity. If there is none,
			// nothing happens.
			if (activity == null) activity = ActivityTracker.current();

			if (activity != null) {
				var intent = activity.getIntent();
				// setFlags replaces all of the intent's flags. NEW_TASK is needed because the
				// intent is started from the application context, not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.finish();
				App.instance.getApplicationContext().startActivity(intent);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void clearKeepScreenOn() {
		try {
			var activity = ActivityTracker.current();
			if (activity != null) {
				var window = activity.getWindow();

				// The flag is cleared only when it is set.
				if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void recreate(FragmentActivity activity) {
		try {
			if (activity == null) activity = ActivityTracker.current();
			if (activity != null) activity.recreate();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void addKeepScreenOn(ShowcaseActivity activity) {
		try {
			if (activity == null) activity = ActivityTracker.current();

			// The flag is added only when the keep-screen-on preference is on.
			if (SettingsPrefs.isKeepScreenOn() && activity != null) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void refreshAlbumArt() {
		try {
			// No registered listener instance means no player to refresh, and the fragment step
			// below still runs.
			PlaybackHandle handle = AppHelper.findInstance(PlayerEventListener.class);
			if (handle != null) handle.refreshAlbumArt();
			AppCore.notifyToggled(ContentFragment.class, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void dispose() {
	}
}
