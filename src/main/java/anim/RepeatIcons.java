/*
 * Maps a headset route-change event to the theme attribute of its icon, one attribute per event.
 */
package anim;

import com.syterel.compactcassetteplayer.R;

import app.events.HeadsetEvent;

/**
 * The theme attribute of the icon shown for an audio route change.
 */
public final class RepeatIcons {
    public static int getIconResId(HeadsetEvent event) {
        switch (event) {
            case WiredHeadsetConnected:
                return R.attr.iconHeadsetConnected;
            case WiredHeadsetDisconnected:
                return R.attr.iconHeadsetDisconnected;
            case BluetoothHeadsetConnected:
                return R.attr.iconBluetoothConnected;
            // Covers BluetoothHeadsetDisconnected and any later constant; a null event throws
            // NullPointerException at the switch.
            default:
                return R.attr.iconBluetoothDisconnected;
        }
    }
}
