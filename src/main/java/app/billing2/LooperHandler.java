/*
 * Handler subclass that runs its messages on the supplied Looper, optionally with a Callback that
 * sees each message first.
 */
package app.billing2;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
        Looper.getMainLooper();

    }

    public LooperHandler(Looper looper, Callback callback) {
        super(looper, callback);

    }

}
