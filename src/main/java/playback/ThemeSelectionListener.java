/*
 * Receives the picker's choice, maps its index to a ThemeStyle and stores that style's theme
 * value.
 */
package playback;

import theme.ThemeStyle;

import app.services.ThemeService;
import app.language.LanguageDialog;
import app.language.Selection;
import app.settings.SettingsPrefs;

import settings.AppSettings;

import logging.ErrorLogger;

public final class ThemeSelectionListener implements LanguageDialog.LanguageListener {

    public final ThemeProvider provider;
    public final ThemeService.ThumbnailAnimator dialog;

    public ThemeSelectionListener(ThemeProvider provider, ThemeService.ThumbnailAnimator signalBroadcaster) {
        this.provider = provider;
        dialog = signalBroadcaster;
    }

    @Override
    public final void onLanguageSelected(Selection selection) {
        final int index = selection.index;
        // Negative indexes and indexes at or past the number of ThemeStyle values are ignored,
        // e.g. if ThemeStyle had five values, index 5 would save and animate nothing.
        if (index >= 0) {
            try {
                if (index >= ThemeStyle.values().length)
                    return;
                SettingsPrefs.setImpressionTheme(AppSettings.getThemeValue(ThemeStyle.values()[index]));

                // Runs only after the setting is saved; a failure in either step is logged, not
                // thrown.
                dialog.animateThumbnails();

            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
