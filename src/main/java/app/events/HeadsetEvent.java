package app.events;

/**
 * Audio route changes; HeadsetState compares ordinals to drop repeated events.
 */
public enum HeadsetEvent {
    WiredHeadsetConnected,
    WiredHeadsetDisconnected,
    BluetoothHeadsetConnected,
    BluetoothHeadsetDisconnected
}
