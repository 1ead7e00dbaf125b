/*
 * Creates billing worker threads through the platform's default thread factory, renaming each one
 * with a number from a counter shared by every call.
 */
package billing.core;

import com.android.billingclient.api.BillingClient;

import java.util.Objects;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final AtomicInteger counter;

    public BillingThreadFactory(BillingClient billingClientImpl) {
        Objects.requireNonNull(billingClientImpl);
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        AtomicInteger atomicInteger = this.counter;
        Thread thread = this.delegate.newThread(runnable);
        // getAndIncrement returns the old value and the counter starts at 1, so the first thread
        // is named PlayBillingLibrary-1 and the next PlayBillingLibrary-2, with no number repeated
        // across concurrent calls.
        int threadNumber = atomicInteger.getAndIncrement();
        thread.setName("PlayBillingLibrary-".concat(Integer.toString(threadNumber)));
        return thread;
    }
}
