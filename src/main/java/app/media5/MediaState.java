/*
 * Shared state holders: a single default built from ZeroState, which passes 0 to its superclass, a
 * placeholder subtype, a process-wide initialised flag and a callback for visible and
 * centre-distance ratios.
 */
package app.media5;

import app.ads.AdRequestOptions;

public final class MediaState {
    public static final ZeroState defaultState = new ZeroState();


    public interface OffsetListener {
        void onOffsetChanged(float visibleRatio, float centerDistanceRatio);
    }


    /**
     * Volatile so a write from one thread is seen by readers on other threads.
     */
    public static volatile boolean initialized = false;

    // Placeholder state
    public static final class PlaceholderState extends AdRequestOptions {
    }

    // Zero state
    public static final class ZeroState extends AdRequestOptions {
        public ZeroState() {
            super(0);
        }
    }
}
