package app.tracking;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.lang.ref.SoftReference;

/**
 * Holds the running main activity. ShowcaseActivity sets current when it starts and clears it
 * when it goes away; the soft reference never keeps a finished activity alive.
 */
public final class ActivityTracker {

    public static SoftReference<ShowcaseActivity> current;

    /**
     * Returns null when no activity is tracked or the reference has been cleared.
     */
    public static ShowcaseActivity current() {
        // Read once into a local so a concurrent reset between the null check and get() cannot
        // throw.
        SoftReference<ShowcaseActivity> reference = current;
        return reference != null ? reference.get() : null;
    }
}
