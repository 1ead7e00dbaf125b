// Stand-in for the Cast framework's Session: a session with a receiver device. The stand-in never
// reaches a device, so a session is never connected.
package com.google.android.gms.cast.framework;

public abstract class Session {
    Session() {
    }

    public boolean isConnected() {
        return false;
    }
}
