/*
 * Executor that discards every submitted command without running it.
 */
package app.player.events;

import java.util.concurrent.Executor;

public final class NoOpExecutor implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
    }
}
