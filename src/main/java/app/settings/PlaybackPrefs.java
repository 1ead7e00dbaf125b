package app.settings;

import android.content.SharedPreferences;

/**
 * Reads and writes playback preferences.
 */
public final class PlaybackPrefs {

    /**
     * Must be assigned before any getter or setter runs. Every accessor reads or writes through it
     * without a null check.
     */
    public static SharedPreferences preferences;

    public static boolean loadingCountLoaded;

    public static long loadingCount;

    public static long getLoadingCount() {
        if (!loadingCountLoaded) {
            // Defaults to 0 when nothing has been stored yet.
            loadingCount = preferences.getLong("LoadingCount", 0);

            loadingCountLoaded = true;
        }

        return loadingCount;
    }

    public static boolean trackMusicIdLoaded;

    public static long trackMusicId;

    public static long getTrackMusicId() {
        if (!trackMusicIdLoaded) {
            // -1 is the "no track" value returned until a track id has been stored.
            trackMusicId = preferences.getLong("TrackMusicId", -1);

            trackMusicIdLoaded = true;
        }

        return trackMusicId;
    }

    public static void setTrackMusicId(long value) {
        // The cache is updated before the write, so getters see the new value even while apply()
        // is still pending.
        trackMusicId = value;
        trackMusicIdLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("TrackMusicId", value);
        editor.apply();
    }

    public static boolean trackPositionLoaded;

    public static int trackPosition;

    public static int getTrackPosition() {
        if (!trackPositionLoaded) {
            // Defaults to position 0 when nothing has been stored.
            trackPosition = preferences.getInt("TrackPosition", 0);

            trackPositionLoaded = true;
        }

        return trackPosition;
    }

    public static void setTrackPosition(int value) {
        trackPosition = value;
        trackPositionLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TrackPosition", value);
        editor.apply();
    }

    /**
     * The page shown last in the settings pager, stored under "PageSettings". Callers read and
     * write it together with the loaded flag.
     */
    public static boolean pageSettingsLoaded;

    public static int pageSettings;

    /**
     * The page shown last in the impression share dialog, stored under "ImpressionPage". Callers
     * read and write it together with the loaded flag.
     */
    public static boolean impressionPageLoaded;

    public static int impressionPage;

    public static boolean trackIndexLoaded;

    public static int trackIndex;

    public static boolean trackCountLoaded;

    public static int trackCount;

    public static boolean trackOrderIdLoaded;

    public static int trackOrderId;

    public static int getTrackOrderId() {
        if (!trackOrderIdLoaded) {
            // -1 is the "no track" value returned until an order id has been stored.
            trackOrderId = preferences.getInt("TrackOrderId", -1);

            trackOrderIdLoaded = true;
        }

        return trackOrderId;
    }

    public static void setTrackOrderId(int value) {
        // Only the setter touches this value. The loaded flag marks the cached field as current.
        trackOrderId = value;
        trackOrderIdLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TrackOrderId", value);
        editor.apply();
    }

}
