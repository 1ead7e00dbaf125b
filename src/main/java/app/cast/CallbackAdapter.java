package app.cast;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultCallback;

import app.logging.ErrorLogger;
import app.settings.PlaybackPrefs;
import app.settings.ui.SettingsMainFragment;
import media.model.Song;

// Multi-purpose callback; the kind and the type of the target select what it does.
public final class CallbackAdapter implements D1.d_2.c_2, o0.l_2.a_2, ActivityResultCallback {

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

            U2.h_2 session = player.remoteClient;
            // When the player holds no client, the current connected session's client is used
            // instead.
            if (session == null) {
                // Fall back to the client of the current Cast session
                try {
                    T2.a_2 mgr = player.sessionManager;
                    if (mgr != null) {
                        T2.c_2 current = mgr.b().c();
                        if (current != null && current.c()) {
                            d3.l_2.d("Must be called from the main thread.");
                            session = current.j;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    // After a failure the queue load still runs, with a null client.
                    session = null;
                }
            }

            // ── Reload the queue on the remote device ──────────────────
            player.loadQueue(session);
        }
    }

    @Override
    public void b(Object o) {
        l0.y_2 listener = (l0.y_2) o;
        // Kind 2 expects an s0.b0_2 target. Any other kind expects the target to be an n0.b_2.
        switch (kind) {
            case 2:
                {
                    s0.b0_2 state = (s0.b0_2) target;
                    listener.o(state.g);
                    return;
                }
            default:
                listener.H((n0.b_2) target);
                return;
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
            fragment.updateNotificationSettings(fragment.g0());
        }
    }

    @Override
    public D1.d_2 d(D1.d_2.b_2 configuration) {
        Context context = (Context) target;
        D1.d_2.a_2 callback = configuration.c;
        z7.h_2.e(callback, "callback");
        String name = configuration.b;
        // An empty name is rejected here as well as null, because this configuration uses the
        // no-backup directory.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new E1.c_2(context, name, callback, true, true);
    }
}
