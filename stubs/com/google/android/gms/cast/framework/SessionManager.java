// Stand-in for the Cast framework's SessionManager. No device is ever found, so a session starts only
// when a test calls StandInCastDevice.startSession: the session is connected, becomes the current one
// and the listeners are told it is starting and has started. endCurrentSession tells them it is
// ending, disconnects it and tells them it has ended.
package com.google.android.gms.cast.framework;

import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CopyOnWriteArrayList<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;

    SessionManager() {
    }

    /** Every session here is a CastSession, so only a listener for that class is ever told anything. */
    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null)
            throw new NullPointerException("SessionManagerListener can't be null");
        if (sessionClass.isAssignableFrom(CastSession.class))
            listeners.addIfAbsent((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** With no current session there is nothing to end. */
    public void endCurrentSession(boolean stopCasting) {
        // stopCasting is ignored here; in the Cast SDK, true also stops the receiver app.
        CastSession session = currentSession;
        if (session == null)
            return;
        for (SessionManagerListener<CastSession> listener : listeners)
            listener.onSessionEnding(session);
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : listeners)
            listener.onSessionEnded(session, 0);
    }

    void startSession(CastSession session, String sessionId) {
        for (SessionManagerListener<CastSession> listener : listeners)
            listener.onSessionStarting(session);
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener<CastSession> listener : listeners)
            listener.onSessionStarted(session, sessionId);
    }
}
