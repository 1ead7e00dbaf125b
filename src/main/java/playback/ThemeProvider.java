/*
 * Supplies theme style resources from the saved theme setting and opens the theme picker.
 * showThemePicker fills a LanguageDialog with the theme items and hands its result to a
 * ThemeSelectionListener bound to this provider and the given animator, which stores the choice.
 */
package playback;

import com.syterel.compactcassetteplayer.R;

import data.SelectionData;

import app.cassette.seek.ServiceLocator;

import theme.ThemeStyle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.language.LanguageDialog;
import app.language.Selection;
import app.services.ThemeService;

import settings.AppSettings;

import java.util.ArrayList;

public final class ThemeProvider implements ThemeService {

    @Override
    public final int getDialogTheme() {
        ThemeStyle theme = AppSettings.getThemeStyle();
        // Each known ThemeStyle maps to its own dialog style; any other value, including null,
        // falls back to the beige-blue style.
        if (theme == ThemeStyle.BeigeBlue) {
            return R.style.theme_beige_blue;
        }
        if (theme == ThemeStyle.GrayScarlet) {
            return R.style.theme_gray_scarlet;
        }
        if (theme == ThemeStyle.DarkOrange) {
            return R.style.theme_dark_orange;
        }
        if (theme == ThemeStyle.CarbonNeon) {
            return R.style.theme_carbon_neon;
        }
        if (theme == ThemeStyle.CarbonUltraviolet) {
            return R.style.theme_carbon_ultraviolet;
        }
        else {
            return R.style.theme_beige_blue;
        }
    }

    @Override
    public final int getActivityTheme() {
        return AppSettings.getThemeValue(AppSettings.getThemeStyle());
    }

    @Override
    public final int getCurrentTheme() {
        // Unlike getDialogTheme, the value here comes straight from AppSettings, not from the
        // mapping above.
        return AppSettings.getDialogTheme();
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void showThemePicker(FragmentManager supportFragmentManager, ThemeService.ThumbnailAnimator signalBroadcaster) {
        final ArrayList<Selection> languageData = SelectionData.getThemeItems();
        final LanguageDialog languageDialog = new LanguageDialog();
        // The dialog style comes from the registered settings instance, which need not be this
        // object.
        final ThemeService theme = ServiceLocator.<ThemeService>get(ThemeService.class);
        // Without a registered service the dialog keeps its default style.
        if (theme != null)
            languageDialog.setStyle(DialogFragment.STYLE_NORMAL, theme.getDialogTheme());
        languageDialog.languages = languageData;
        // The listener writes the chosen theme and triggers the thumbnail animation; it does not
        // restyle this open dialog.
        languageDialog.listener = new ThemeSelectionListener(this, signalBroadcaster);
        languageDialog.show(supportFragmentManager, LanguageDialog.class.getSimpleName());
    }
}
