package app.ipc;

import android.os.Handler;
import android.os.Looper;

/**
 * A {@link Handler} bound to a given looper.
 */
public class MainHandler extends Handler
{
    /**
     * Constructs a handler bound to the given looper.
     *
     * @param looper The looper to bind to.
     */
    public MainHandler(Looper looper)
    {
        super(looper);
        // The return value is discarded, so this call has no effect on the handler.
        Looper.getMainLooper();
    }

    /**
     * Constructs a handler bound to the given looper, with a callback for
     * inbound message interception.
     *
     * @param looper   The looper to bind to.
     * @param callback The given callback for inbound message interception.
     */
    public MainHandler(Looper looper, Callback callback)
    {
        // The callback sees each message before handleMessage and can consume it.
        super(looper, callback);
    }
}
