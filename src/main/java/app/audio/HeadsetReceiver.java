/*
 * Pauses or resumes playback when a Bluetooth headset connects or disconnects, according to user
 * settings. onReceive turns each of the two listened actions into a connected or disconnected
 * state and passes it to onHeadsetState. onHeadsetState checks SettingsPrefs and the wired-headset
 * state, calls the controller, and reports the route change through HeadsetState.updateAudioRoute.
 * The controller field must be set before a broadcast arrives. Any exception on the way, such as
 * one from an unset controller, is logged and swallowed.
 */
package app.audio;

import playback.PlaybackController;

import app.settings.SettingsPrefs;

import app.events.HeadsetEvent;

import logging.ErrorLogger;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth headset auto-pause and auto-play, following the settings.
 */
public final class HeadsetReceiver extends BroadcastReceiver {
    /**
     * The first entry is the audio-state action and the second the connection-state action;
     * onReceive matches them by index, so their order matters.
     */
    public static final String[] headsetActions = {
            "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED",
            "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"};

    public PlaybackController controller;

    public final void onHeadsetState(int state) {
        PlaybackController controller = this.controller;
        if (state == BluetoothHeadset.STATE_DISCONNECTED) {
            if (SettingsPrefs.isAutoPause()) {
                // The pause is skipped while a wired headset still carries audio; control then
                // falls through, and since the state is not CONNECTED nothing happens.
                if (!HeadsetState.isWiredHeadsetOn(controller.getContext())) {
                    controller.pause("PAUSE_BECOMING_NOISY");
                    HeadsetState.updateAudioRoute(HeadsetEvent.BluetoothHeadsetDisconnected);
                    return;
                }
            }
        }
        if (state == BluetoothHeadset.STATE_CONNECTED) {
            if (SettingsPrefs.isAutoPlay()) {
                controller.sendCommand("HEADSET_PLUGGED");
                HeadsetState.updateAudioRoute(HeadsetEvent.BluetoothHeadsetConnected);
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(headsetActions[0])) {
                // Audio states are 10 (disconnected) and 12 (connected); they are handled as the
                // matching connection states.
                int audioState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                // A missing extra yields -1, which matches neither audio state, so the intent is
                // ignored.
                if (audioState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    onHeadsetState(BluetoothHeadset.STATE_DISCONNECTED);
                } else if (audioState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    onHeadsetState(BluetoothHeadset.STATE_CONNECTED);
                }
            }
            if (intent.getAction().equals(headsetActions[1])) {
                // A missing extra defaults to 0, which is the value of STATE_DISCONNECTED, so it
                // is handled as a disconnect.
                onHeadsetState(intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
