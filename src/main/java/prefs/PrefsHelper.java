package prefs;

import android.content.SharedPreferences;

/**
 * Small writes to a preferences file.
 */
public final class PrefsHelper {
    /**
     * Stores one boolean; the write is applied in the background.
     */
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply returns at once; later reads through the same preferences object already see the
        // new value.
        editor.apply();
    }
}
