package app.media.service;

import android.content.Context;
import android.net.wifi.WifiManager;

import logging.ErrorLogger;
import app.playback.PlaybackUtils;
import state.ServiceState;
import media.model.Song;

public abstract class WifiLockPlaybackService extends NotifyingPlaybackService {
    public WifiManager.WifiLock wifiLock;

    @Override
    public void onCreate() {
        super.onCreate();

        // Create a wifi lock when the playback service starts.
        try {
            // Each use checks for null, because this stays null when creation fails.
            wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, PlaybackUtils.addPrefix("WiFi.Lock"));
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            wifiLock = null;
        }
    }

    @Override
    public final void releasePlayer(boolean interrupted) {
        super.releasePlayer(interrupted);

        try {
            // Releasing a reference-counted lock that is not held throws, so release only when
            // held.
            // A pause keeps it, since resuming loads nothing that would take it again.
            if (interrupted && wifiLock != null && wifiLock.isHeld())
                wifiLock.release();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean loadTrack(ServiceState playbackState, Song track) {
        try {
            if (super.loadTrack(playbackState, track)) {
                // Held while a track is loaded, so a streamed track keeps Wi-Fi; releasePlayer
                // lets it go.
                if (wifiLock != null && !wifiLock.isHeld())
                    wifiLock.acquire();

                return true;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }
}
