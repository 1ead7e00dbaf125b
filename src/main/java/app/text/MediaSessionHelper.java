/*
 * Builds a MediaSessionManager.RemoteUserInfo from package, pid and uid, then discards it.
 */
package app.text;

import android.media.session.MediaSessionManager;

public final class MediaSessionHelper {
    public static void createRemoteUserInfo(String packageName, int pid, int uid) {
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
