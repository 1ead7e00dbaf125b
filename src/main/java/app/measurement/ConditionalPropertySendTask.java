/*
 * Sends one conditional user property to the measurement service on a worker thread and then
 * disconnects. When no service connection exists, it logs an error and the property is dropped.
 */
package app.measurement;

import j$.util.Objects;

public final class ConditionalPropertySendTask implements Runnable {
    public final AppRecord property;
    public final boolean skipExtras;
    public final ConditionalPropertyExtras extras;
    public final ConditionalPropertyService service;

    public ConditionalPropertySendTask(ConditionalPropertyService service, AppRecord property, boolean skipExtras, ConditionalPropertyExtras extras) {
        this.property = property;
        this.skipExtras = skipExtras;
        this.extras = extras;
        Objects.requireNonNull(service);
        this.service = service;
    }

    @Override
    public final void run() {
        ConditionalPropertyService service = this.service;
        MeasurementServiceInterface measurementServiceProxy = service.measurementService;
        if (measurementServiceProxy == null) {
            AnalyticsLogger logger = ((AnalyticsCore) service.analytics).logger;
            AnalyticsCore.checkInitialized(logger);
            logger.errors.log("Discarding data. Failed to send conditional user property to service");
            return;
        }
        AppRecord property = this.property;
        // When skipExtras is set, sendProperty gets null in place of the stored extras.
        service.sendProperty(measurementServiceProxy, this.skipExtras ? null : extras, property);
        service.disconnect();
    }
}
