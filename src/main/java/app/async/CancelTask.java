package app.async;

import futures.BaseFuture;
import futures.ResultFuture;

// Cancels the given future once the runner's own future has been cancelled.
public final class CancelTask implements Runnable {
    public final WorkRunner observer;
    public final ResultFuture future;

    public CancelTask(WorkRunner observer, ResultFuture future) {
        this.observer = observer;
        this.future = future;
    }

    @Override
    public final void run() {
        // Only cancellation is passed on, with interruption requested; completion or failure
        // leaves the given future alone.
        if (observer.future.value instanceof BaseFuture.Cancelled) {
            future.cancel(true);
        }
    }
}
