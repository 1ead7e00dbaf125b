/*
 * Runs the sleep timer on a java.util.Timer: startTimer turns a mode into a duration and schedules
 * either a LinearFade over the second half or one TimerExpiry at the end. Both reach
 * TimerExpiry.finish, which by stored preferences pauses now, runs a short CurveFade that ends in
 * a pause, or, while playing with the wait preference set, registers this object with PlaybackHub
 * so onPlaybackStateChanged or pausePlayback finish later. The ending paths disable the stored
 * mode and restore the volume read before fading. The timer field is used by both the timer thread
 * and callers; dispose cancels it and stops listening.
 */
package app.sleeptimer;

import app.data.VolumeCurve;
import app.playback.PlaybackHub;
import app.settings.SettingsPrefs;

import app.model.SleepTimerMode;
import state.ServiceState;

import events.Broadcaster;

import playback.PlaybackController;

import logging.ErrorLogger;

import app.cassette.seek.ServiceLocator;
import app.media.api.Disposable;
import app.timer.ListenableTimerOwner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class SleepTimer extends ListenableTimerOwner implements Disposable {
    public float volume;

    public SleepTimer() {
        listening = false;
    }

    /**
     * Cancels a running timer and stops following playback.
     */
    @Override
    public final void dispose() {
        Timer current = timer;
        if (current != null) {
            current.cancel();
            timer = null;
        }
        stopListening();
    }

    /**
     * Writes the stored volume, sends it converted by VolumeCurve.toPlayerVolume to a registered
     * PlaybackController and notifies volume listeners; while muted it does nothing, so fade steps
     * and restores are skipped.
     */
    public final void applyVolume(float volume) {
        if (!SettingsPrefs.isVolumeMute()) {
            SettingsPrefs.setVolume(volume);
            PlaybackController library = ServiceLocator.get(PlaybackController.class);
            if (library != null) {
                library.setVolume(VolumeCurve.toPlayerVolume(volume));
            }
            ArrayList<PlaybackHub.VolumeListener> list = PlaybackHub.volumeListeners.listeners;
            if (list != null) {
                for (PlaybackHub.VolumeListener l : list) {
                    l.onVolumeChanged();
                }
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(ServiceState state) {
        try {
            // Only a pause or stop ends the wait set up in finish; the volume saved there is
            // restored before stopListening.
            if (state == ServiceState.Paused || state == ServiceState.Stopped) {
                float f = volume;
                SettingsPrefs.setSleepTiming(SleepTimerMode.Disabled);
                applyVolume(f);
                stopListening();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void pausePlayback() {
        // Same ending as a pause or stop state change, except this method broadcasts PAUSE itself
        // first.
        try {
            float f = volume;
            Broadcaster.send("PAUSE");
            SettingsPrefs.setSleepTiming(SleepTimerMode.Disabled);
            applyVolume(f);
            stopListening();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Callers cancel any running timer first, as SleepTimers.setSleepTimer does, since the field
     * is replaced without cancelling; a duration of zero or less schedules nothing.
     */
    public final void startTimer(SleepTimerMode value) {
        long millis = VolumeCurve.getTimerMillis(value);
        if (millis > 0L) {
            timer = new Timer();
            if (!SettingsPrefs.sleepTimerDecreasingLoaded) {
                SettingsPrefs.sleepTimerDecreasing = SettingsPrefs.preferences.getBoolean("SleepTimerDecreasing", true);
                SettingsPrefs.sleepTimerDecreasingLoaded = true;
            }
            if (SettingsPrefs.sleepTimerDecreasing) {
                // Example: 1,800,000 ms starts the fade after 900,000 ms with an 18,000 ms period,
                // so tick 50, which calls finish, runs at 1,782,000 ms.
                timer.schedule(new LinearFade(), millis / 2, ((millis / 2) / 50));
            } else {
                timer.schedule(new TimerExpiry(), millis);
            }
        }
    }

    public class TimerExpiry extends TimerTask {

        /**
         * f is the volume restored after the pause, and stopNow skips the wait and fade
         * preferences. Cancelling a Timer from inside its own task lets the current run finish but
         * stops later ones, hence the new Timer for CurveFade.
         */
        public final void finish(float f, boolean stopNow) {
            Timer current = timer;
            if (current != null) {
                current.cancel();
                timer = null;
            }
            if (stopNow) {
                Broadcaster.send("PAUSE");
                SettingsPrefs.setSleepTiming(SleepTimerMode.Disabled);
                applyVolume(f);
            } else {
                if (!SettingsPrefs.sleepTimerWaitTillEndLoaded) {
                    SettingsPrefs.sleepTimerWaitTillEnd = SettingsPrefs.preferences.getBoolean("SleepTimerWaitTillEnd", false);
                    SettingsPrefs.sleepTimerWaitTillEndLoaded = true;
                }
                if (SettingsPrefs.sleepTimerWaitTillEnd) {
                    // With nothing playing there is no end to wait for, so the mode is disabled
                    // and the volume restored without a PAUSE broadcast.
                    if (PlaybackHub.state == ServiceState.Playing) {
                        volume = f;
                        synchronized (SleepTimer.this) {
                            PlaybackHub.stateListeners.add(SleepTimer.this);
                            PlaybackHub.completionListeners.add(SleepTimer.this);
                            listening = true;
                        }
                    } else {
                        SettingsPrefs.setSleepTiming(SleepTimerMode.Disabled);
                        applyVolume(f);
                    }
                } else {
                    if (!SettingsPrefs.sleepTimerFadingOutLoaded) {
                        SettingsPrefs.sleepTimerFadingOut = SettingsPrefs.preferences.getBoolean("SleepTimerFadingOut", true);
                        SettingsPrefs.sleepTimerFadingOutLoaded = true;
                    }
                    if (SettingsPrefs.sleepTimerFadingOut) {
                        timer = new Timer();
                        timer.schedule(new CurveFade(f), 100, 150);
                    } else {
                        Broadcaster.send("PAUSE");
                        SettingsPrefs.setSleepTiming(SleepTimerMode.Disabled);
                        applyVolume(f);
                    }
                }
            }
        }

        @Override
        public void run() {
            // Catching here keeps an exception from ending the Timer thread, which would stop
            // every later task on it.
            try {
                float f = SettingsPrefs.getVolume();
                finish(f, false);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Scales the volume along a fixed curve over 20 runs, then on run 21 pauses and restores
     * startVolume; with the 100 ms delay and 150 ms period set in finish, run 21 comes at 3,100
     * ms.
     */
    public final class CurveFade extends TimerExpiry {
        public final float startVolume;
        public int ticks;
        public float currentVolume;

        public CurveFade(float startVolume) {
            super();
            this.ticks = 0;
            this.startVolume = startVolume;
        }

        @Override
        public final void run() {
            try {
                if (++ticks > 20) {
                    this.finish(startVolume, true);
                    return;
                }

                // The level at the first run is the base for all steps, so the curve scales it
                // rather than compounding.
                if (this.ticks == 1) {
                    currentVolume = SettingsPrefs.getVolume();
                }

                float endVolume = currentVolume;
                float t = (float) this.ticks / 20;

                double[] AS = {0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0};
                double[] BS = {1.0, 0.984, 0.956, 0.916, 0.864, 0.797, 0.713, 0.608, 0.473, 0.29, 0.0};

                // Linear interpolation of the fade-out curve at t
                double r;
                double absT = Math.abs(t);
                if (absT < AS[0]) {
                    r = BS[0];
                } else if (absT > AS[10]) {
                    r = BS[10];
                } else {
                    r = 0;
                    for (int i = 0; i < 10; i++) {
                        if (absT > AS[i] && absT <= AS[i + 1]) {
                            // Example: tick 1 gives t = 0.05 in segment 0.0 to 0.1, so r = 1.0 +
                            // (0.984 - 1.0) * 0.5 = 0.992; tick 20 gives t = 1.0 and r = 0.0,
                            // silencing playback.
                            r = BS[i] + (BS[i + 1] - BS[i]) * (absT - AS[i]) / (AS[i + 1] - AS[i]);
                            break;
                        }
                    }
                }

                float newVolume = endVolume * (float) r;
                if (newVolume >= 0.0) {
                    applyVolume(newVolume);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public final class LinearFade extends TimerExpiry {
        public int ticks = 0;
        public float fadeStep;
        public float startVolume;

        public LinearFade() {
            super();
        }

        @Override
        public final void run() {
            try {
                if (++this.ticks >= 50) {
                    this.finish(this.startVolume, false);
                    return;
                }

                float current = SettingsPrefs.getVolume();
                // Example: from 0.8, fadeStep is 0.008, and ticks 1 to 49 each subtract it from
                // the live stored volume, leaving 0.408 before finish hands 0.8 on for restoring.
                if (ticks == 1) {
                    startVolume = current;
                    // Lower the volume to half over 50 steps
                    fadeStep = current / 2.0F / 50.0F;
                }
                float newValue = current - fadeStep;
                if (newValue >= 0.0) {
                    applyVolume(newValue);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
