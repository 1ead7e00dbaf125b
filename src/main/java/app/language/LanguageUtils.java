/*
 * Builds the list of selectable languages with localized names, native names and flag emoji.
 * loadLanguages reads the first system locale, turns each entry of LanguageTags.tags into a
 * LanguageItem using getDisplayName and the countryCodes flag table, sorts them by localized name,
 * then puts a no-language entry first.
 */
package app.language;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public final class LanguageUtils
{
    /**
     * Keys are language tags exactly as looked up in loadLanguages, including "pt-BR"; values are
     * flags of one representative country, so several languages share a flag.
     */
    public static final HashMap<String, String> countryCodes = new HashMap<>();

    static
    {
        countryCodes.put("en", flagEmoji('G', 'B'));
        countryCodes.put("bg", flagEmoji('B', 'G'));
        countryCodes.put("bn", flagEmoji('B', 'D'));
        countryCodes.put("cs", flagEmoji('C', 'Z'));
        countryCodes.put("de", flagEmoji('D', 'E'));
        countryCodes.put("el", flagEmoji('G', 'R'));
        countryCodes.put("es", flagEmoji('E', 'S'));
        countryCodes.put("fil", flagEmoji('P', 'H'));
        countryCodes.put("fr", flagEmoji('F', 'R'));
        countryCodes.put("ha", flagEmoji('N', 'G'));
        countryCodes.put("hi", flagEmoji('I', 'N'));
        countryCodes.put("hu", flagEmoji('H', 'U'));
        countryCodes.put("id", flagEmoji('I', 'D'));
        countryCodes.put("it", flagEmoji('I', 'T'));
        countryCodes.put("ja", flagEmoji('J', 'P'));
        countryCodes.put("jv", flagEmoji('I', 'D'));
        countryCodes.put("ko", flagEmoji('K', 'R'));
        countryCodes.put("mr", flagEmoji('I', 'N'));
        countryCodes.put("nl", flagEmoji('N', 'L'));
        countryCodes.put("pl", flagEmoji('P', 'L'));
        countryCodes.put("pt", flagEmoji('P', 'T'));
        countryCodes.put("pt-BR", flagEmoji('B', 'R'));
        countryCodes.put("ro", flagEmoji('R', 'O'));
        countryCodes.put("ru", flagEmoji('R', 'U'));
        countryCodes.put("sk", flagEmoji('S', 'K'));
        countryCodes.put("sr", flagEmoji('R', 'S'));
        countryCodes.put("sw", flagEmoji('T', 'Z'));
        countryCodes.put("ta", flagEmoji('I', 'N'));
        countryCodes.put("te", flagEmoji('I', 'N'));
        countryCodes.put("tr", flagEmoji('T', 'R'));
        countryCodes.put("uk", flagEmoji('U', 'A'));
        countryCodes.put("vi", flagEmoji('V', 'N'));
    }

    // Two regional indicator symbols together form a flag emoji
    public static String flagEmoji(char firstChar, char secondChar)
    {
        // Each letter is offset from U+1F1E6, the regional indicator for A: 'G' and 'B' give
        // U+1F1EC and U+1F1E7. Both lie above U+FFFF, so Character.toChars yields a surrogate pair
        // for each.
        return new String(Character.toChars(0x1F1E6 + (firstChar - 'A'))) +
               new String(Character.toChars(0x1F1E6 + (secondChar - 'A')));
    }

    public static String getDisplayName(Locale locale, Locale inLocale)
    {
        // The first letter is upper-cased by inLocale's rules because some locales name languages
        // in lower case; pt-BR shown in English gives "Portuguese (Brazil)", and a tag without a
        // region gives only the language.
        String language = locale.getDisplayLanguage(inLocale);
        if (language != null && !language.isEmpty())
            language = language.substring(0, 1).toUpperCase(inLocale) + language.substring(1);

        String country = locale.getDisplayCountry(inLocale);
        if (country != null && !country.isEmpty())
            return language + " (" + country + ")";
        else
            return language;
    }

    public static ArrayList<LanguageItem> loadLanguages(Context context)
    {
        Configuration conf = context.getResources().getConfiguration();
        LocaleListCompat systemLocales = ConfigurationCompat.getLocales(conf);

        // Only the first configured locale decides display language and sort order; an empty
        // locale list falls back to the JVM default.
        Locale currentLocale = systemLocales.get(0);
        if (currentLocale == null)
            currentLocale = Locale.getDefault();

        ArrayList<LanguageItem> languages = new ArrayList<>();

        // The loop reads exactly 32 tags, so LanguageTags.tags must hold at least that many; a tag
        // absent from countryCodes gets an empty flag.
        for (int i = 0; i < 32; i++)
        {
            String lang = LanguageTags.tags[i];
            Locale locale = Locale.forLanguageTag(lang);
            String display = getDisplayName(locale, currentLocale);
            String nativeDisplay = getDisplayName(locale, locale);
            String flag = countryCodes.get(lang);
            if (flag == null)
                flag = "";

            languages.add(new LanguageItem(lang, display, nativeDisplay, flag));
        }

        // Collator gives locale-aware ordering of display names, unlike plain String comparison.
        Collator collator = Collator.getInstance(currentLocale);
        Collections.sort(languages, (first, second) -> collator.compare(first.name, second.name));

        ArrayList<LanguageItem> result = new ArrayList<>();
        // The no-language entry is added after sorting so it always sits at position 0.
        result.add(new LanguageItem("", context.getString(R.string.noLanguage), "", ""));
        result.addAll(languages);

        return result;
    }
}
