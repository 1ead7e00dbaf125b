/*
 * Fetches conditional properties from the measurement service on a worker thread and hands the
 * list back through a shared AtomicReference. The reference also acts as the monitor that a
 * waiting thread is woken on. Every path stores some list (an empty list when there is no
 * connection or the call fails) and then notifies the waiter.
 */
package app.measurement;

import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertyFetchTask implements Runnable {
    public final AtomicReference result;
    public final String origin;
    public final String name;
    public final AppRecord property;
    public final ConditionalPropertyService service;

    public ConditionalPropertyFetchTask(ConditionalPropertyService service, AtomicReference result, String origin, String name, AppRecord property) {
        this.result = result;
        this.origin = origin;
        this.name = name;
        this.property = property;
        this.service = service;
    }

    @Override
    public final void run() {
        AtomicReference result = this.result;
        // Holding this monitor is required for the notify in the finally block, since calling
        // notify without it throws IllegalMonitorStateException.
        synchronized (result) {
            try {
                ConditionalPropertyService service = this.service;
                MeasurementServiceInterface measurementServiceProxy = service.measurementService;
                // With no connection, the task logs the origin and name and stores an empty list.
                // It then returns early, and the finally block still notifies the waiter.
                if (measurementServiceProxy == null) {
                    AnalyticsLogger logger = ((AnalyticsCore) service.analytics).logger;
                    AnalyticsCore.checkInitialized(logger);
                    logger.errors.logWithArgs("(legacy) Failed to get conditional properties; not connected to service", null, this.origin, this.name);
                    result.set(Collections.EMPTY_LIST);
                    return;
                }
                String origin = this.origin;
                String name = this.name;
                AppRecord property = this.property;
                if (TextUtils.isEmpty(null)) {
                    result.set(measurementServiceProxy.queryConditionalProperties(origin, name, property));
                } else {
                    result.set(measurementServiceProxy.queryConditionalPropertiesByName(null, origin, name));
                }
                // Disconnecting happens only after a query has returned without throwing.
                service.disconnect();
            } catch (RemoteException e) {
                AnalyticsLogger logger = ((AnalyticsCore) this.service.analytics).logger;
                AnalyticsCore.checkInitialized(logger);
                logger.errors.logWithArgs("(legacy) Failed to get conditional properties; remote exception", null, this.origin, e);
                result.set(Collections.EMPTY_LIST);
            } finally {
                // Wake up the thread waiting for the result on every path.
                result.notify();
            }
        }
    }
}
