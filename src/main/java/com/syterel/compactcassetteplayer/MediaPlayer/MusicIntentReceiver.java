/*
 * Turns system broadcasts into this app's own actions sent through IntentBroadcaster. Audio
 * becoming noisy may request a pause, plugging in a headset may request a resume, and media-button
 * key-down events map to play, pause, stop, next or previous. Play/pause and headset-hook presses
 * go through handlePlayKey, which counts quick successive presses under a lock and reposts
 * resetTask on a Handler so that it runs 850 ms after the latest press. The timestamps and press
 * count are static, so every instance of the receiver shares them.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.syterel.compactcassetteplayer.playback.PlaybackStatus;
import com.syterel.compactcassetteplayer.utils.IntentBroadcaster;

/**
 * Used to control headset playback.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    private static final int KEY_PRESS_DELAY = 850; // milliseconds
    private static long lastHeadsetTime = 0;
    private static long lastPressTime = 0;
    /**
     * Presses in the current run. When it is zero, the next press toggles playback at once.
     */
    static int pressCount = 0;
    final Object lock = new Object();
    /**
     * Set once a reset has been posted, and checked before that reset is removed when a stale
     * count is restarted.
     */
    boolean pressPending = false;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * receiver, so resetTask runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Created with a reference to this receiver and reposted on handler after each press.
     */
    private final Runnable resetTask = new ResetPressCountTask(this);

    public MusicIntentReceiver() {
    }

    private void handlePlayKey() {
        synchronized (lock) {
            // Only the first press of a run sends a broadcast here; later presses inside the
            // window just raise the count.
            if (pressCount == 0) {
                IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.TOGGLE_PLAYBACK");
            } else {
                // A press after the counting window has passed starts a new count
                if (System.currentTimeMillis() - lastPressTime >= KEY_PRESS_DELAY * (0.5 + pressCount / 2.0)) {
                    // The window grows with the count: pressCount 1 gives 850 ms, and pressCount 2
                    // gives 1275 ms. Once the window has passed, the pending reset is dropped and
                    // counting starts over.
                    if (pressPending)
                        handler.removeCallbacks(resetTask);

                    pressCount = 0;
                }
            }

            lastPressTime = System.currentTimeMillis();
            ++pressCount;
            // Each press pushes the reset back to 850 ms later.
            handler.removeCallbacks(resetTask);
            handler.postDelayed(resetTask, KEY_PRESS_DELAY);
            // Records that a reset is now queued.
            pressPending = true;
        }
    }

    /**
     * Stamps the time so that onReceive drops a headset-plug broadcast arriving within the next
     * 500 ms.
     */
    public void recordHeadsetTime() {
        MusicIntentReceiver.lastHeadsetTime = System.currentTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (PlaybackStatus.shouldPauseOnNoisy())
                IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.PAUSE_BECOMING_NOISY");
        } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // A state of 1 means plugged in, and the -1 default for a missing extra never matches.
            // For example, after recordHeadsetTime at time t, a plug event at t+300 ms is dropped
            // and one at t+600 ms is sent.
            if (intent.getIntExtra("state", -1) == 1 && PlaybackStatus.shouldResumeOnHeadsetPlug())
                if (System.currentTimeMillis() - lastHeadsetTime > 500)
                    IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.HEADSET_PLUGGED");
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // Media-button intents carrying no key event are ignored.
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null)
                return;
            // Only key-down is handled, so a press and its release are not acted on twice.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.PLAY");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.PAUSE");
                        break;
                    // The headset hook and play/pause share the press-counting path.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        handlePlayKey();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.STOP");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.NEXT");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        IntentBroadcaster.sendBroadcast("com.syterel.compactcassetteplayer.PREV");
                        break;
                }
            }
        }
    }


}
