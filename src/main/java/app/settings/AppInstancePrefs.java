package app.settings;

import android.content.SharedPreferences;

import java.util.Random;

/**
 * Reads and writes app instance preferences.
 */
public final class AppInstancePrefs {

    public static boolean instanceNumberLoaded;

    public static long instanceNumber;

    /**
     * Loads the value once per process and caches it in the static fields. Later calls return the
     * cached number without reading preferences, so preferences must be assigned before the first
     * call.
     */
    public static long getInstanceNumber() {
        if (!instanceNumberLoaded) {
            boolean prefExists = preferences.contains("InstanceNumber");

            //check if the pref exists rather than whether instanceNumber > 0
            //to avoid getting a new random number each time we open the app
            if (prefExists)
                instanceNumber = preferences.getLong("InstanceNumber", 0);

            // A stored zero is treated like a missing value, so zero is never returned and a new
            // number replaces it.
            if (!prefExists || instanceNumber == 0) {
                //random nine-digit number
                Random random = new Random();
                // nextInt(888_888_889) yields 0..888_888_888. Adding 111_111_111 gives
                // 111_111_111..999_999_999, so the number always has nine digits and never starts
                // with zero.
                instanceNumber = random.nextInt(888_888_889) + 111_111_111;
                instanceNumberLoaded = true;

                //initial set to persist randomly set value
                SharedPreferences.Editor editor = preferences.edit();
                // Persisting right away keeps the number stable across launches. apply() writes
                // asynchronously, but the cache already holds the value.
                editor.putLong("InstanceNumber", instanceNumber);
                editor.apply();
            }

            instanceNumberLoaded = true;
        }

        return instanceNumber;
    }

    public static boolean userAgreementLoaded;

    public static boolean userAgreementAccepted;

    /**
     * Returns <c>true</c> if the user has accepted the user agreement, or <c>false</c> otherwise.
     */
    public static boolean isUserAgreementAccepted() {
        // Cached after the first read. This class has no setter, so a value written to preferences
        // elsewhere is not seen here until the loaded flag is cleared.
        if (!userAgreementLoaded) {
            userAgreementAccepted = preferences.getBoolean("UserAgreementAccepted", false);
            userAgreementLoaded = true;
        }

        return userAgreementAccepted;
    }

    public static SharedPreferences preferences;

}
