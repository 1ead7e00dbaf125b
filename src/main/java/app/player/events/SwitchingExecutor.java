/*
 * Executor that posts each command to a delegate chosen by kind: kind 0 uses the app's
 * MessageHandler, and any other kind uses an Android Handler. A delegate of the wrong type fails
 * with ClassCastException on the first execute.
 */
package app.player.events;

import android.os.Handler;

import java.util.concurrent.Executor;

import app.util.MessageHandler;

public final class SwitchingExecutor implements Executor {
    public final int kind;
    public final Object delegate;

    public SwitchingExecutor(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        switch (kind) {
            case 0:
                ((MessageHandler) delegate).post(command);
                return;
            default:
                ((Handler) delegate).post(command);
                return;
        }
    }
}
