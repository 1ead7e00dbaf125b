/*
 * Handles noisy-audio, headset-plug, media-button and locale-change broadcasts, turning them into
 * playback commands or listener calls. The constructor looks up the PlaybackController and records
 * whether a wired headset is already on, so a plug broadcast acts only when it changes that state.
 * Play/pause and headset-hook presses are counted under lock. A Handler-posted runnable fires 850
 * ms after the last press and sends extra commands for two or three presses. pressCount and
 * lastKeyTime are static, so every instance shares them.
 */
package com.syterel.mediaservice.HeadsetReceivers;

import app.ads.ListenerHolder;

import app.cassette.seek.ServiceLocator;

import playback.PlaybackController;

import logging.ErrorLogger;

import app.events.HeadsetEvent;

import app.audio.HeadsetState;

import app.settings.SettingsPrefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import java.util.ArrayList;

public class WiredHeadsetReceiver extends BroadcastReceiver {
    public final Object lock = new Object();
    /**
     * Length in milliseconds of the window in which further presses are counted as part of one
     * multi-press.
     */
    private static final long delay = 850;
    public PlaybackController playback;
    /**
     * The last known wired-headset state; only a change in it sends a play or pause command.
     */
    public boolean headsetPlugged = false;
    public static int pressCount = 0;
    public static long lastKeyTime = 0;

    public final LocaleListenerSet localeListeners = new LocaleListenerSet();

    public final class LocaleListenerSet extends ListenerHolder {
        public LocaleListenerSet() {
            super(0);
        }
    }

    public interface OnLocaleChangedListener { void onLocaleChanged(); }

    public WiredHeadsetReceiver() {
        try {
            playback = ServiceLocator.get(PlaybackController.class);
            // Without a controller, playback stays null, so later handlers throw on it, and
            // onReceive logs the exception.
            if (playback != null) {
                headsetPlugged = HeadsetState.isWiredHeadsetOn(playback.getContext());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void handleIntent(Intent intent) {
        switch (intent.getAction()) {
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY: {
                // Pausing needs auto-pause on and no Bluetooth audio, but headsetPlugged is reset
                // either way, so the next plug broadcast counts as a change.
                if (SettingsPrefs.isAutoPause() && !HeadsetState.isBluetoothAudioOn(playback.getContext())) {
                    playback.sendCommand("PAUSE_BECOMING_NOISY");
                    HeadsetState.updateAudioRoute(HeadsetEvent.WiredHeadsetDisconnected);
                }
                headsetPlugged = false;
                break;
            }

            case Intent.ACTION_HEADSET_PLUG: {
                int state = intent.getIntExtra("state", -1);
                // A missing state (-1) or any value other than 0 or 1 is ignored.
                if (state == 0 || state == 1) {
                    boolean shouldBePlugged = state == 1;
                    // A repeated broadcast with the same state, for example 1 while already
                    // plugged, does nothing.
                    if (shouldBePlugged != headsetPlugged) {
                        if (!shouldBePlugged) {
                            if (SettingsPrefs.isAutoPause()) {
                                if (!HeadsetState.isBluetoothAudioOn(playback.getContext())) {
                                    playback.sendCommand("PAUSE_BECOMING_NOISY");
                                    HeadsetState.updateAudioRoute(HeadsetEvent.WiredHeadsetDisconnected);
                                }
                            }
                        } else if (SettingsPrefs.isAutoPlay()) {
                            playback.sendCommand("HEADSET_PLUGGED");
                            HeadsetState.updateAudioRoute(HeadsetEvent.WiredHeadsetConnected);
                        }
                        headsetPlugged = shouldBePlugged;
                    }
                }
                break;
            }

            case Intent.ACTION_MEDIA_BUTTON: {
                KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // Only key-down events are handled, so each physical press is counted once.
                if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) break;

                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        playback.sendCommand("STOP");
                        break;

                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Presses are counted; the delayed runnable handles double and triple presses.
                        synchronized (lock) {
                            if (pressCount == 0) {
                                playback.sendCommand("TOGGLE_PLAYBACK");
                            } else if (System.currentTimeMillis() - lastKeyTime >= (pressCount / 2.0 + 0.5) * delay) {
                                // Example: presses at 0 ms and 400 ms send one toggle at once, and
                                // at 1250 ms the runnable sees a count of 2 and sends NEXT and a
                                // second toggle.
                                if (callbackPending) handler.removeCallbacks(mediaKeyRunnable);
                                pressCount = 0;
                            }
                            lastKeyTime = System.currentTimeMillis();
                            pressCount++;
                            // Each counted press pushes the run back to 850 ms later.
                            handler.removeCallbacks(mediaKeyRunnable);
                            handler.postDelayed(mediaKeyRunnable, delay);
                            callbackPending = true;
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        playback.sendCommand("PLAY");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        playback.sendCommand("PAUSE");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playback.sendCommand("NEXT");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playback.sendCommand("PREV");
                        break;
                }
                break;
            }

            case Intent.ACTION_LOCALE_CHANGED: {
                // The list is null until listeners are registered; each listener is called in list
                // order.
                ArrayList<OnLocaleChangedListener> listeners =
                        (ArrayList<OnLocaleChangedListener>) localeListeners.listeners;
                if (listeners != null) {
                    for (OnLocaleChangedListener l : listeners) l.onLocaleChanged();
                }
                break;
            }
        }
    }

    /**
     * True from the moment the runnable is posted until it finishes running.
     */
    public boolean callbackPending = false;
    /**
     * Created on the constructing thread's looper, so the runnable runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable mediaKeyRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (lock) {
                    // Double press skips to the next track, triple press to the previous one.
                    switch (pressCount) {
                        case 2:
                            playback.sendCommand("NEXT");
                            playback.sendCommand("TOGGLE_PLAYBACK");
                            break;
                        case 3:
                            playback.sendCommand("PREV");
                            playback.sendCommand("TOGGLE_PLAYBACK");
                            break;
                    }
                    // Any other count, such as one press or four, sends nothing here; the count is
                    // reset either way.
                    pressCount = 0;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // Set in finally, so the flag clears even if a command throws.
                callbackPending = false;
            }
        }
    };

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // handleIntent switches on the action string, and a switch on a null String throws, so
            // null intents and actions are skipped here.
            if (intent == null || intent.getAction() == null) return;
            handleIntent(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
