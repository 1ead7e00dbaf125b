/*
 * Finds the likely script subtag of a Locale. On API 24 and later it uses
 * android.icu.util.ULocale; below that it uses addLikelySubtags of libcore.icu.ICU, reached by
 * reflection. The static block resolves that method once, when the class loads, so on older
 * devices a failed lookup stops the class from initializing.
 */
package app.text;

import android.icu.util.ULocale;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class IcuCompat {
    public static final Method addLikelySubtagsMethod;

    static {
        if (Build.VERSION.SDK_INT < 24) {
            try {
                addLikelySubtagsMethod = Class.forName("libcore.icu.ICU")
                        .getMethod("addLikelySubtags", Locale.class);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        } else {
            addLikelySubtagsMethod = null;
        }
    }

    public static String getLikelyScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            ULocale uLocale = ULocaleHelper.forLocale(locale);
            ULocale withLikelySubtags = ULocaleHelper.addLikelySubtags(uLocale);
            return ULocaleHelper.getScript3(withLikelySubtags);
        } else {
            try {
                // Below API 24 addLikelySubtagsMethod is non-null here, since the static block
                // either set it or threw.
                Locale withLikelySubtags = (Locale) addLikelySubtagsMethod.invoke(null, locale);
                return LegacyScriptHelper.getScript2(withLikelySubtags);
            } catch (InvocationTargetException ex) {
                Log.w("ICUCompat", ex);
            } catch (IllegalAccessException ex) {
                Log.w("ICUCompat", ex);
            }
            // If the reflective call fails, the warning is logged and the script is read from the
            // locale as given, without likely subtags, so it may be empty.
            return LegacyScriptHelper.getScript2(locale);
        }
    }

    public static final class LegacyScriptHelper {
        public static String getScript2(Locale locale) {
            return locale.getScript();
        }
    }

    public static final class ULocaleHelper {
        /**
         * These helpers take Object and cast, so anything other than a ULocale throws
         * ClassCastException.
         */
        public static ULocale addLikelySubtags(Object uLocale) {
            return ULocale.addLikelySubtags((ULocale) uLocale);
        }

        public static String getScript3(Object uLocale) {
            return ((ULocale) uLocale).getScript();
        }

        public static ULocale forLocale(Locale locale) {
            return ULocale.forLocale(locale);
        }
    }
}
