/*
 * Deprecated holder for the two callback types that buildClient takes. Neither declares members of
 * its own, so an implementation only has to satisfy ResultListener or ConnectionListener.
 */
package app.api;

import callbacks.ConnectionListener;
import callbacks.ResultListener;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class ResultHelper {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Deprecated
    public interface DeprecatedResultCallback extends ResultListener {
    }

    @Deprecated
    public interface ConnectionCallbacks extends ConnectionListener {
    }
}
