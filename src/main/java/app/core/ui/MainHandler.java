/*
 * Keeps a lazily created shared instance whose lock is taken both by a main-looper message
 * callback and by syncBarrier, so a syncBarrier caller waits while that callback holds the lock.
 */
package app.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainHandler {
    public static MainHandler instance;
    public final Object lock = new Object();

    public static final class Token { }

    public MainHandler() {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what 0 is handled, and other messages return false. A what-0 message whose
                // Token is null throws while the lock is held.
                if (msg.what != 0) return false;
                Token token = (Token) msg.obj;
                synchronized (MainHandler.this.lock) {
                    if (token == null) {
                        throw new NullPointerException();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns the global singleton instance, creating it lazily if needed.
     */
    public static MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    public void syncBarrier() {
        synchronized (lock) {
            // Empty block: only waits until the lock is free.
        }
    }
}
