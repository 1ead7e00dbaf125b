/*
 * Reports whether audio is going to a wired or Bluetooth headset, and forwards headset route
 * changes to the Queue service. On API 23 and up, the checks scan the AudioManager output devices
 * for matching types through hasDeviceOfType; older releases use AudioManager's boolean queries.
 * updateAudioRoute keeps the last forwarded event and its time in static fields shared by all
 * callers, so it drops repeats and changes that arrive within a second. The checks log any failure
 * and return false.
 */
package app.audio;

import app.events.HeadsetEvent;

import app.cassette.seek.ServiceLocator;

import app.media.api.Queue;

import logging.ErrorLogger;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

public final class HeadsetState {
    /**
     * Wall-clock time of the last forwarded event; it starts at 0, so the first event passes the
     * one-second check.
     */
    public static long lastChangeTime;
    /**
     * Ordinal of the last forwarded event; -1 matches no ordinal, so the first event is never
     * taken for a repeat.
     */
    public static int lastRouteType = -1;

    /**
     * Returns true as soon as any device has any of the listed types; a null device array gives
     * false.
     */
    public static boolean hasDeviceOfType(AudioDeviceInfo[] devices, int[] types) {
        if (devices != null) {
            for (AudioDeviceInfo device : devices) {
                for (int type : types) {
                    if (device.getType() == type) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void updateAudioRoute(HeadsetEvent event) {
        if (event.ordinal() != lastRouteType) {
            // A changed event is dropped if it comes 1000 ms or less after the last one and is not
            // retried; e.g. connect forwarded at t=0 then disconnect at t=600 ms: the disconnect
            // is lost.
            if ((System.currentTimeMillis() - lastChangeTime) > 1000) {
                Queue queue = ServiceLocator.get(Queue.class);
                // With no Queue registered, the state fields stay unchanged, so the same event can
                // still be forwarded later.
                if (queue != null) {
                    queue.onHeadsetEvent(event);
                    lastChangeTime = System.currentTimeMillis();
                    lastRouteType = event.ordinal();
                }
            }
        }
    }

    /**
     * True while a wired or Bluetooth headset carries the audio.
     */
    public static boolean isHeadsetPlugged(Context context) {
        return isWiredHeadsetOn(context) || isBluetoothAudioOn(context);
    }

    public static boolean isBluetoothAudioOn(Context context) {
        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) {
                // On API 23 and up, the device scan result is returned directly, with no fallback
                // to the legacy SCO/A2DP flags.
                if (Build.VERSION.SDK_INT >= 23) {
                    return hasDeviceOfType(
                            manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS),

                            new int[]{AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO});
                }
                if (manager.isBluetoothScoOn() || manager.isBluetoothA2dpOn()) {
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) {
                if (Build.VERSION.SDK_INT < 23) {
                    return manager.isWiredHeadsetOn();
                }
                return hasDeviceOfType(
                        manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS),
                        new int[]{AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES});
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }
}
