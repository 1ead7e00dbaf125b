package playback;

import data.SelectionData;

import app.cassette.seek.ServiceLocator;

import theme.ThemeStyle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.language.LanguageDialog;
import app.language.Selection;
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
        ThemeStyle theme = AppSettings.getThemeStyle();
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
        return AppSettings.getThemeValue(AppSettings.getThemeStyle());
    }

    @Override
    public final int getLimit() {
        return AppSettings.getLimit();
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void showView(FragmentManager supportFragmentManager, QueueSettings.ThumbnailAnimator signalBroadcaster) {
        final ArrayList<Selection> languageData = SelectionData.getThemeItems();
        final LanguageDialog languageDialog = new LanguageDialog();
        // The dialog style comes from the registered settings instance, which need not be this
        // object.
        final QueueSettings theme = ServiceLocator.<QueueSettings>get(QueueSettings.class);
        if (theme != null)
            languageDialog.setStyle(DialogFragment.STYLE_NORMAL, theme.getIndex());
        languageDialog.languages = languageData;
        languageDialog.listener = new ThemeSelectionListener(this, signalBroadcaster);
        // The listener holds this provider so the chosen theme is written back through it.
        languageDialog.show(supportFragmentManager, LanguageDialog.class.getSimpleName());
    }
}
