// Stand-in for the Cast framework's CastSession: a session with a Cast device and the media client
// that controls it. The stand-in finds no device, so only a test's own call (StandInCastDevice) makes
// one.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient(this);

    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
