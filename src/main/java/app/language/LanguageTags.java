package app.language;

import android.app.LocaleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import app.cassette.seek.ServiceLocator;
import app.settings.PlaybackPrefs;
import app.settings.ui.SettingsPresenter;

import com.syterel.compactcassetteplayer.App;

/**
 * The languages the app is translated into, and the app's own language choice.
 */
public final class LanguageTags
{
    /**
     * BCP 47 tags of the translations; LanguageUtils.countryCodes holds a flag for each.
     */
    public static final String[] tags = {
            "en", "bg", "bn", "cs", "de", "el", "es", "fil", "fr", "ha", "hi", "hu", "id", "it", "ja", "jv",
            "ko", "mr", "nl", "pl", "pt", "pt-BR", "ro", "ru", "sk", "sr", "sw", "ta", "te", "tr", "uk", "vi"
    };

    /**
     * Returns the tag of the language chosen for the app, or "" when the app follows the system
     * language.
     */
    public static String current(Context context)
    {
        // LocaleManager, which keeps a per-app language, exists from API 33.
        if (Build.VERSION.SDK_INT >= 33)
        {
            LocaleList locales = context.getSystemService(LocaleManager.class).getApplicationLocales();

            // An empty list means no app language is set; only the first locale is reported.
            return locales.isEmpty() ? "" : locales.get(0).toLanguageTag();
        }

        // Before API 33 the choice is kept under "AppLanguage", and the default "" means the
        // system language.
        return PlaybackPrefs.preferences.getString("AppLanguage", "");
    }

    /**
     * Sets the app's language; an empty tag returns to the system language. From Android 13 the
     * system keeps the choice and recreates the activities itself. Before that the choice is
     * stored, applied to this process and the current activity is recreated.
     */
    public static void apply(String code)
    {
        Context context = App.instance;

        if (Build.VERSION.SDK_INT >= 33)
        {
            context.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags(code));
            return;
        }

        SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
        editor.putString("AppLanguage", code);
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // recreated activity already reads the new value.
        editor.apply();

        // Resources.getSystem keeps the system locale even after this process's default has been
        // changed.
        Locale locale = code.isEmpty() ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(code);
        // setDefault changes the locale for formatting across the whole process, not only for
        // resources.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Updates the application's resources, so strings loaded through App.instance follow the
        // new language at once.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        SettingsPresenter presenter = ServiceLocator.get(SettingsPresenter.class);
        // Without a registered presenter the current activity is not recreated.
        if (presenter != null)
        {
            presenter.recreate(null);
        }
    }
}
