package app.compat;

import java.util.HashMap;

/**
 * Process-wide values kept between screens: the device memory class, and the two lookup maps of
 * the app grid.
 */
public final class FeatureFlag {
    /**
     * Starts at -1 before any state is assigned.
     */
    public static int currentState = -1;
    public static HashMap cache;
    public static HashMap pending;
}
