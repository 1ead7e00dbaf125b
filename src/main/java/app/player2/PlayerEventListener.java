/*
 * Callback contract for the player: told when a cassette is chosen, when the boombox style changes
 * and when playback updates, on top of PlaybackHandle.
 */
package app.player2;

import boombox.BoomboxStyle;
import cassettes.CassetteInfo;
import playback.PlaybackHandle;

public interface PlayerEventListener extends PlaybackHandle {

    void onTrackSelected(CassetteInfo ci);

    void onSettingChanged(BoomboxStyle newStyle);

    void onPlaybackUpdated();

}
