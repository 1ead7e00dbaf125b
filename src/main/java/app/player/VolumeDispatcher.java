/*
 * Delivers one left/right meter reading to every registered volume listener; the meter processor
 * posts it to the main looper, so listeners run there.
 */
package app.player;

import java.util.ArrayList;

import app.audio.VolumeMonitor;

public final class VolumeDispatcher implements Runnable {
    public final float leftLevel;
    public final float rightLevel;

    public VolumeDispatcher(float leftLevel, float rightLevel) {
        this.leftLevel = leftLevel;
        this.rightLevel = rightLevel;
    }

    @Override
    public final void run() {
        ArrayList<VolumeMonitor.Listener> listeners = (ArrayList<VolumeMonitor.Listener>) VolumeMonitor.listeners.listeners;
        // With no registered list, nothing is delivered.
        if (listeners != null) {
            for (VolumeMonitor.Listener listener : listeners) {
                listener.onVolume(leftLevel, rightLevel);
            }
        }
    }
}
