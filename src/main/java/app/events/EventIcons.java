package app.events;

import com.syterel.compactcassetteplayer.R;

/**
 * The theme attribute of the icon shown for an audio route change: connecting a headset shows
 * the play icon and disconnecting it the pause icon, after what auto-play and auto-pause do.
 */
public final class EventIcons {

    public static int getIconAttr(HeadsetEvent event) {
        switch (event) {
            case WiredHeadsetConnected:
            case BluetoothHeadsetConnected:
                return R.attr.player_icon_play;
            // Both disconnects, and any HeadsetEvent constant added later, get the pause icon.
            default:
                return R.attr.player_icon_pause;
        }
    }
}
