// Test hook of the Cast stand-in (not part of the real SDK): a Cast device running the Default Media
// Receiver, which a test connects to by its own call, as a user would by picking it in the Cast
// dialog. Main code must never call this class, and nothing else starts a session. The session ends
// through SessionManager.endCurrentSession, as when the user stops casting.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.UUID;

public final class StandInCastDevice {
    private StandInCastDevice() {
    }

    /**
     * Test hook: ends the current session, if any, then connects a new one with the device, makes it
     * the current session and tells the session listeners. Call it on the main thread.
     */
    public static CastSession startSession(Context context) {
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        sessionManager.endCurrentSession(true);
        CastSession session = new CastSession();
        sessionManager.startSession(session, UUID.randomUUID().toString());
        return session;
    }
}
