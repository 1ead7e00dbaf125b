// Stand-in for the Cast framework's SessionManager. No device is ever found, so no session starts:
// there is no current session, and the listeners that are added are kept but never called.
package com.google.android.gms.cast.framework;

import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CopyOnWriteArrayList<SessionManagerListener<? extends Session>> listeners = new CopyOnWriteArrayList<>();

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null)
            throw new NullPointerException("SessionManagerListener can't be null");
        listeners.addIfAbsent(listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** No device, so no session has started. */
    public CastSession getCurrentCastSession() {
        return null;
    }

    /** With no current session there is nothing to end. */
    public void endCurrentSession(boolean stopCasting) {
    }
}
