package com.syterel.compactcassetteplayer.MediaPlayer.Classes;

import android.content.Context;
import android.media.AudioManager;

import com.syterel.compactcassetteplayer.MediaPlayer.MusicFocusable;

/**
 * Convenience class to deal with audio focus. This class deals
 * with everything related to audio focus: it can request and
 * abandon focus, and will intercept focus change events and
 * deliver them to a MusicFocusable interface.
 */
public class AudioFocusHelper
        implements AudioManager.OnAudioFocusChangeListener
{
    //region Fields

    AudioManager mAM; // The Audio Manager, which allows interacting with the system's audio settings.
    MusicFocusable mFocusable; // The object requesting the audio focus.

    //endregion

    //region Methods

    /** Constructs an instance of the AudioFocus helper class. */
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Focus is requested for the music stream with full, non-transient gain; any result other
        // than granted returns false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        // Uses the same listener instance that requested focus, which is what identifies the focus
        // holder to be released.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    /**
     * Called by AudioManager on audio focus changes. We implement this by
     * calling our MusicFocusable appropriately to relay the message.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // A null focusable makes every focus change a no-op.
        if (mFocusable == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            // Permanent and transient loss are relayed the same way, both with ducking not
            // allowed.
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            // Only this loss type passes true, letting the focusable keep playing at a lower
            // volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
        }
    }

    //endregion
}
