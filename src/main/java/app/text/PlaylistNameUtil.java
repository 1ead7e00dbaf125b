/*
 * Treats a selection's index as a ThemeStyle ordinal. It stores the style in AppSettings, persists
 * it under the "Theme" key and switches the night mode, then asks a registered SettingsPresenter
 * to recreate.
 */
package app.text;

import app.cassette.seek.ServiceLocator;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import app.language.LanguageDialog;
import app.language.Selection;

import theme.ThemeStyle;

import settings.AppSettings;

import app.settings.ui.SettingsPresenter;

import logging.ErrorLogger;

/**
 * Applies the app theme picked in the theme dialog.
 */
public final class PlaylistNameUtil implements LanguageDialog.LanguageListener {

    @Override
    public void onLanguageSelected(Selection selection) {
        int index = selection.index;
        // Negative or too-large indexes are ignored; with three styles, index 3 does nothing.
        if (index >= 0) {
            try {
                if (index < ThemeStyle.values().length) {
                    ThemeStyle style = ThemeStyle.values()[index];
                    AppSettings.theme = style;
                    AppSettings.themeLoaded = true;
                    // apply() writes in the background, while the in-memory fields above already
                    // hold the new style.
                    SharedPreferences.Editor editor = AppSettings.preferences.edit();
                    editor.putInt("Theme", style.ordinal());
                    editor.apply();
                    AppCompatDelegate.setDefaultNightMode(AppSettings.modeFor(style));
                    SettingsPresenter presenter = ServiceLocator.get(SettingsPresenter.class);
                    if (presenter != null) {
                        presenter.recreate(null);
                    }
                }
            } catch (Exception ex) {
                // Any exception is logged, and the steps after it are skipped.
                ErrorLogger.log(ex);
            }
        }
    }
}
