package app.cast;

import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import logging.ErrorLogger;
import app.settings.PlaybackPrefs;
import app.settings.ui.SettingsMainFragment;
import media.model.Song;

// Callback whose kind and target type select what it does: kind 0 loads items for a CastPlayer,
// kind 4 takes the notification-permission result for a SettingsMainFragment.
public final class CallbackAdapter implements ActivityResultCallback {

    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Looks up the local Song with the given ID and loads the queue
     * on the remote device starting from it.
     */
    public void loadItem(long itemId) {
        // Only valid when the target is a CastPlayer; any other target throws ClassCastException.
        CastPlayer player = (CastPlayer) target;
        Song match = CastPlayer.findTrackById(itemId);
        // An unknown ID leaves the player untouched and loads nothing.
        if (match != null) {
            player.currentTrack = match;
            // The remote always starts the matched track from 0 ms.
            player.startPositionMs = 0;

            RemoteMediaClient session = player.remoteClient;
            // When the player holds no client, the current connected session's client is used
            // instead.
            if (session == null) {
                // Fall back to the client of the current Cast session
                try {
                    CastContext mgr = player.sessionManager;
                    if (mgr != null) {
                        CastSession current = mgr.getSessionManager().getCurrentCastSession();
                        if (current != null && current.isConnected()) {
                            session = current.getRemoteMediaClient();
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // After a failure the queue load still runs, with a null client.
                    session = null;
                }
            }

            // ── Reload the queue on the remote device ──────────────────
            player.loadQueue(session);
        }
    }

    @Override
    public void onActivityResult(Object o) {
        Boolean granted = (Boolean) o;
        SettingsMainFragment fragment = (SettingsMainFragment) target;
        // Unboxing a null result would throw here. Only a grant is saved; a denial changes
        // nothing.
        if (granted) {
            SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
            editor.putBoolean("PostNotificationPermissionGranted", true);
            // apply() writes in the background, so a read straight afterwards still sees the value
            // in memory.
            editor.apply();
            fragment.openNotificationSettings(fragment.requireContext());
        }
    }
}
