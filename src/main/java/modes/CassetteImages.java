package modes;

import android.content.SharedPreferences;

import app.catalog.ViewMode;

/**
 * Cassette catalogue state: which cassettes the catalogue shows and the cassette shown last, which
 * the player starts from next time.
 */
public final class CassetteImages {
    /** Set at start-up, like the other preference holders. */
    public static SharedPreferences preferences;

    public static boolean lastCassetteIdLoaded = false;
    public static int lastCassetteId;

    public static ViewMode mode = ViewMode.Standard;

    public static ViewMode getMode() {
        return mode;
    }

    public static void setMode(ViewMode value) {
        mode = value;
    }

    /**
     * Remembers the cassette now shown, under "LastCassetteId".
     */
    public static void setLastCassetteId(int id) {
        // The in-memory id and the loaded flag are set first, so readers see the new id at once.
        // preferences must be set before this call.
        lastCassetteId = id;
        lastCassetteIdLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LastCassetteId", id);
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }
}
