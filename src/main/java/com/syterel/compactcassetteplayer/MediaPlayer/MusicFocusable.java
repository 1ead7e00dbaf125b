/*
 * Callbacks for gaining and losing audio focus; the loss callback carries a canDuck flag.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

public interface MusicFocusable
{
    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck);
}
