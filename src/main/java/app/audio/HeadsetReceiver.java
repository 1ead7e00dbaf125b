package app.audio;

import app.playback.PlaybackController;

import app.settings.SettingsPrefs;

import app.events.HeadsetEvent;

import app.logging.ErrorLogger;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HeadsetReceiver extends BroadcastReceiver {
    public static final String[] headsetActions = {
            "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED",
            "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"};

    public PlaybackController controller;

    public final void onHeadsetState(int state) {
        PlaybackController controller = this.controller;
        // On disconnect, pause only if auto-pause is enabled and no wired headset is still on. The
        // early return skips the connected branch.
        if (state == BluetoothHeadset.STATE_DISCONNECTED) {
            if (SettingsPrefs.isAutoPause()) {
                if (!HeadsetState.isWiredHeadsetOn(controller.getContext())) {
                    controller.pauseWithReason("PAUSE_BECOMING_NOISY");
                    HeadsetState.updateAudioRoute(HeadsetEvent.BluetoothHeadsetDisconnected);
                    return;
                }
            }
        }
        if (state == BluetoothHeadset.STATE_CONNECTED) {
            if (SettingsPrefs.isAutoPlay()) {
                controller.pauseWithReason("HEADSET_PLUGGED");
                HeadsetState.updateAudioRoute(HeadsetEvent.BluetoothHeadsetConnected);
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(headsetActions[0])) {
                onHeadsetState(intent.getIntExtra("android.bluetooth.headset.extra.STATE", 0));
            }
            if (intent.getAction().equals(headsetActions[1])) {
                onHeadsetState(intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
