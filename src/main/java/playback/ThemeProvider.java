package playback;

import data.SelectionData;

import locator.ServiceLocator;

import types.ThemeStyle;

import androidx.fragment.app.E_2;

import app.dialogs.ImpressionShareDialog;
import app.language.LanguageDialog;
import app.services.QueueSettings;

import settings.AppSettings;

import java.util.ArrayList;

public final class ThemeProvider implements QueueSettings {

    /**
     * Maps the current theme to a resource id; any theme not listed falls back to the same value
     * as BeigeBlue.
     */
    @Override
    public final int getIndex() {
        ThemeStyle theme = AppSettings.getTheme();
        if (theme == ThemeStyle.BeigeBlue) {
            return 2131951935;
        }
        if (theme == ThemeStyle.GrayScarlet) {
            return 2131951961;
        }
        if (theme == ThemeStyle.DarkOrange) {
            return 2131951956;
        }
        if (theme == ThemeStyle.CarbonNeon) {
            return 2131951939;
        }
        if (theme == ThemeStyle.CarbonUltraviolet) {
            return 2131951943;
        }
        else {
            return 2131951935;
        }
    }

    @Override
    public final int getSize() {
        return AppSettings.getThemeValue(AppSettings.getTheme());
    }

    @Override
    public final int getLimit() {
        return AppSettings.getLimit();
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void showView(E_2 supportFragmentManager, ImpressionShareDialog signalBroadcaster) {
        final ArrayList languageData = SelectionData.getThemeItems();
        final LanguageDialog languageDialog = new LanguageDialog();
        // The preselected index comes from the registered settings instance, which need not be
        // this object.
        final QueueSettings theme = ServiceLocator.<QueueSettings>get(QueueSettings.class);
        if (theme != null)
            languageDialog.setSelectedIndex(theme.getIndex());
        languageDialog.languages = languageData;
        languageDialog.listener = new ThemeSelectionListener(this, signalBroadcaster);
        // The listener holds this provider so the chosen theme is written back through it.
        languageDialog.Y0(supportFragmentManager, LanguageDialog.class.getSimpleName());
    }
}
