package app.settings.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.services.BaseSettings;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

/**
 * Presenter for the settings screens, looked up through ServiceLocator. The actions take effect on
 * the given activity, or on the current one when it is null.
 */
public interface SettingsPresenter extends BaseSettings {
    String getBuildNumber(Context context);

    String getInstanceNumber();

    String getVersionName(Context context);

    void clearKeepScreenOn();

    void addKeepScreenOn(ShowcaseActivity activity);

    void refreshAlbumArt();

    void restart(FragmentActivity activity);

    void recreate(FragmentActivity activity);
}
