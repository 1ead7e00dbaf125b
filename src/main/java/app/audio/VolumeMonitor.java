package app.audio;

import app.ads.ListenerHolder;

/**
 * Peak levels measured from the decoded audio. Levels are measured only while enabled is set, and
 * are delivered to the registered listeners on the main thread.
 */
public final class VolumeMonitor {
    /**
     * volatile, so a change made on one thread is seen by the thread that measures the levels.
     */
    public static volatile boolean enabled;

    public static final ListenerList listeners = new ListenerList();

    public interface Listener {
        /**
         * Left and right peak levels, where 1.0 is about full scale.
         */
        void onVolume(float left, float right);
    }

    public static final class ListenerList extends ListenerHolder {
        public ListenerList() {
            // Initial capacity 0: the first list made by add grows from empty.
            super(0);
        }
    }
}
