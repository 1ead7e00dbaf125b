/*
 * Turns system broadcasts into player commands for the PlayerController found through
 * ServiceLocator. onReceive drops empty intents and passes the rest to handleIntent, which
 * branches on the action. Locale changes go to the registered callbacks, noisy-audio and
 * headset-plug events pause or resume playback according to PlayerFlags, and media buttons map to
 * fixed command strings. Headset-hook taps go through handleTap, which counts taps under a lock
 * and defers the follow-up to a TapTimeoutTask posted on a Handler. The headset flag read in the
 * constructor is the starting state that later plug events update.
 */
package com.syterel.mediaservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import lib.core.app.callbacks.Callback;
import lib.core.app.services.ServiceLocator;
import lib.core.common.Logger;
import lib.core.common.collections.BaseList;
import lib.core.common.settings.PlayerFlags;
import lib.core.media.TapTimeoutTask;
import lib.core.media.player.PlayerController;

import java.util.ArrayList;

public class MediaIntentReceiver extends BroadcastReceiver {

    /**
     * Stays null when ServiceLocator has no PlayerController, and the constructor then skips the
     * headset check.
     */
    public PlayerController player;
    public boolean headsetConnected = false;
    public ListenerList listeners = new ListenerList();


    // Whether we currently have a tap pending or not
    public boolean tapPending = false;
    /**
     * These are static, so every receiver instance shares the tap count and last tap time, while
     * tapPending belongs to one instance.
     */
    public static long lastTapTime = 0;
    public static int tapCount = 0;
    public Handler handler = new Handler();
    public final Object lock = new Object();
    /**
     * Posted 850 ms after each tap; removing and reposting it on every tap leaves only the latest
     * one pending.
     */
    public final Runnable tapTimeout = new TapTimeoutTask(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from handling, including a failing player call, is logged and swallowed so
        // the broadcast still completes.
        try {
            if (intent == null || intent.getAction() == null)
                return;
            handleIntent(intent);
        } catch (Exception ex) {
            Logger.log("MediaIntentReceiver", ex);
        }
    }

    public MediaIntentReceiver() {
        try {
            player = ServiceLocator.get(PlayerController.class);
            if (player != null) {
                Context context = player.getContext();
                AudioManager audioManager = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
                try {
                    // Sets the starting connection state so the first unplug event can pause
                    // playback; if the check fails, the headset is treated as disconnected.
                    headsetConnected = audioManager.isWiredHeadsetOn();
                } catch (Exception ex) {
                    Logger.log("MediaIntentReceiver", ex);
                    headsetConnected = false;
                }
            }
        } catch (Exception ex) {
            Logger.log("MediaIntentReceiver", ex);
        }
    }

    /**
     * Static accessors let outside code reach the lock, the pending flag and the player;
     * setTapPending returns the value it stored.
     */
    public static Object getLock(MediaIntentReceiver receiver) {
        return receiver.lock;
    }

    public static boolean setTapPending(MediaIntentReceiver receiver, boolean tapPending) {
        receiver.tapPending = tapPending;
        return tapPending;
    }

    public static PlayerController getPlayer(MediaIntentReceiver receiver) {
        return receiver.player;
    }

    public long headsetEventTime = 0;

    /**
     * Plug broadcasts that arrive within 500 ms of this timestamp are ignored in handleIntent.
     */
    public void recordHeadsetEvent() {
        headsetEventTime = System.currentTimeMillis();
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (action.equals("android.intent.action.LOCALE_CHANGED")) {
            // Each callback in the listener list gets onLocaleChanged, and nothing happens when
            // the list has no items.
            if (listeners.items != null)
                for (Callback callback : (ArrayList<Callback>) (ArrayList) listeners.items)
                    callback.onLocaleChanged();
        } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (PlayerFlags.isPauseOnUnplugEnabled())
                player.sendCommand("PAUSE_BECOMING_NOISY");
        } else if (action.equals("android.intent.action.MEDIA_BUTTON")) {
            // Only key-down events reach the switch; key-ups and intents without a key event are
            // dropped, and unmatched key codes do nothing.
            KeyEvent keyEvent = ((KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT));
            if (keyEvent == null)
                return;
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    handleTap();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    player.sendCommand("STOP");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.sendCommand("PAUSE");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    player.sendCommand("PLAY");
                    break;
                // Handled the same way as the headset hook key.
                case 85:
                    handleTap();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    player.sendCommand("PREV");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    player.sendCommand("NEXT");
                    break;
            }

        } else if (action.equals("android.intent.action.HEADSET_PLUG")) {
            if ((System.currentTimeMillis() - headsetEventTime) <= 500) {
                return;
            }
            // A missing state extra gives -1, which sends no command and leaves headsetConnected
            // unchanged.
            Integer headsetState = intent.getIntExtra("state", -1);
            // Pausing needs the previous state to be connected, so this test runs before
            // headsetConnected is updated below.
            if (headsetState == 0 && PlayerFlags.isPauseOnUnplugEnabled() && headsetConnected)
                player.sendCommand("PAUSE_BECOMING_NOISY");
            else if (headsetState == 1 && PlayerFlags.isResumeOnPlugEnabled())
                player.sendCommand("HEADSET_PLUGGED");
            if (headsetState == 0)
                headsetConnected = false;
            else if (headsetState == 1)
                headsetConnected = true;
        }
    }

    public final void handleTap() {
        synchronized (lock) {
            // Only a tap that arrives while the count is zero toggles playback at once. For
            // example, with tapCount 1 and a 900 ms gap, the count resets to 0, but this tap sends
            // no toggle and just starts counting again at 1.
            if (tapCount == 0) {
                player.sendCommand("TOGGLE_PLAYBACK");
            } else {
                // If the tap count is nonzero, we need to determine whether it should be reset to account for the user tapping a bunch of times, waiting a while and tapping again
                long time = System.currentTimeMillis();
                // Taps are measured against a window that grows with tapCount: tapCount 1 gives
                // (0.5 + 0.5) * 850 = 850 ms, and tapCount 2 gives 1275 ms. A gap at least that
                // long drops any pending timeout and restarts counting.
                if ((time - lastTapTime) >= ((tapCount / 2.0) + 0.5) * 850.00) {
                    if (tapPending)
                        handler.removeCallbacks(tapTimeout);
                    tapCount = 0;
                }
            }

            lastTapTime = System.currentTimeMillis();

            tapCount++;
            // Pushing the tap action back a while
            handler.removeCallbacks(tapTimeout);
            // The timeout always fires 850 ms after the latest tap, whatever the reset window
            // above.
            handler.postDelayed(tapTimeout, 850);

            tapPending = true;
        }

    }

    public class ListenerList extends BaseList<Listener> {
    }

    public interface Listener {
    }
}
