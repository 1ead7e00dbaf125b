package app.listener;

/**
 * Marks the listener a volume knob reports to.
 */
public interface VolumeChangedListener {
}
