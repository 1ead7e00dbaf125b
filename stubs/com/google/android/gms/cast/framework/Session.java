// Stand-in for the Cast framework's Session: a session with a receiver device. It is connected from
// the moment the SessionManager starts it until it ends; only a test's own call starts one
// (StandInCastDevice).
package com.google.android.gms.cast.framework;

public abstract class Session {
    boolean connected;

    Session() {
    }

    public boolean isConnected() {
        return connected;
    }
}
