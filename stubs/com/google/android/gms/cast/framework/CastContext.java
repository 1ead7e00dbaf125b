// Stand-in for the Cast framework's CastContext: one per process, with a SessionManager that has a
// session only while one a test started (StandInCastDevice) is current. The route selector asks for
// Cast devices running the Default Media Receiver, so the mediarouter chooser searches for them and
// finds none.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

public class CastContext {
    private static final String CAST_CATEGORY_DEFAULT_RECEIVER = "com.google.android.gms.cast.CATEGORY_CAST/CC1AD845";
    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();
    private final MediaRouteSelector mergedSelector =
            new MediaRouteSelector.Builder().addControlCategory(CAST_CATEGORY_DEFAULT_RECEIVER).build();

    private CastContext() {
    }

    /**
     * Any thread may call this here, where the Cast SDK requires the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null)
            sharedInstance = new CastContext();
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }
}
