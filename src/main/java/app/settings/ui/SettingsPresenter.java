package app.settings.ui;

import android.content.Context;

import androidx.fragment.app.r_2;

import app.services.BaseSettings;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

/**
 * Presenter for the settings screens, looked up through ServiceLocator.
 */
public interface SettingsPresenter extends BaseSettings {
    String getBuildNumber(Context context);

    String getInstanceNumber();

    String getVersionName(Context context);

    void hideDialog();

    void openShowcase(ShowcaseActivity activity);

    void refresh();

    void showChooser(r_2 fragment);

    void showDialog(r_2 context);
}
