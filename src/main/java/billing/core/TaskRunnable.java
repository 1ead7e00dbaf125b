/*
 * Runs one of several unrelated deferred tasks, chosen by the action code, and casts target and
 * argument to the types that task expects. Action 0 reports a billing error, then delivers a
 * product to a query or fails it. Action 1 saves an app record into ad storage. Action 2 validates
 * a bundle describing a conditional user property and sends it to the analytics service. Any other
 * code initializes ads under a lock.
 */
package billing.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.G_2;

import j$.util.Objects;

import app.measurement.AppMeasurementTask;
import app.measurement.AnalyticsCore;
import app.measurement.AnalyticsLogger;
import app.measurement.AppRecord;
import app.measurement.ConditionalPropertyExtras;
import measurement.EventFactory;
import measurement.EventResult;
import app.measurement.MeasurementSession;
import measurement.TriggerInfo;
import measurement.AdStorage;

import ads.AdInitializer;

import common.Preconditions;

import logging.Logger;

import payments.ProductDetailsDelivery;
import payments.ProductQuery;

public final class TaskRunnable implements Runnable {
    // Selects which task run() performs.
    public final int action;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BillingClientImpl billingClientImpl = (BillingClientImpl) this.target;
                com.android.billingclient.api.a_2 result = com.android.billingclient.api.b_2.k;
                // The error is reported before any product handling, so it is sent on both the
                // delivery path and the failure path.
                billingClientImpl.reportError(24, 7, result);
                com.google.android.gms.internal.play_billing.x_2 sharedValue = com.google.android.gms.internal.play_billing.z_2.v;
                G_2 products = G_2.y;
                // The argument is a ProductQuery here, and the branch below matches
                // ProductResponseCallback: it posts the first product's details or fails the query
                // with 101.
                ProductQuery productQuery = (ProductQuery) this.argument;
                if (!products.isEmpty()) {
                    ProductDetail productDetail = (ProductDetail) products.get(0);
                    productQuery.wrapper.getClass();
                    String productType = productQuery.productType;
                    String productId = productDetail.productId;
                    productQuery.wrapper.handler.post(new ProductDetailsDelivery(productQuery.wrapper, productDetail, productType, productId));
                    return;
                }
                Logger.tag("onProductResponse: ").log("product id mismatch with Product type");
                productQuery.wrapper.fail(101, null);
                return;
            case 1:
                // Here the target is an AppMeasurementTask and the argument is the AppRecord to
                // store after its storage is flushed.
                AppMeasurementTask appMeasurementTask = (AppMeasurementTask) this.target;
                AdStorage adStorage = appMeasurementTask.storage;
                adStorage.flush();
                adStorage.store((AppRecord) this.argument);
                return;
            case 2:
                MeasurementSession measurementSession = (MeasurementSession) this.argument;
                // The session is prepared and verified before the bundle is read, so these steps
                // run even when the bundle is later rejected.
                measurementSession.prepare();
                measurementSession.verify();
                Bundle bundle = (Bundle) this.target;
                String name = bundle.getString("name");
                String origin = bundle.getString("origin");
                // name and origin must be non-empty and value must be non-null. A failed check
                // throws out of run() before the enabled test, so nothing is logged or sent.
                Preconditions.checkNotEmpty(name);
                Preconditions.checkNotEmpty(origin);
                Preconditions.checkNotNull(bundle.get("value"));
                AnalyticsCore analyticsCore = (AnalyticsCore) measurementSession.analytics;
                // When measurement is disabled, the property is dropped after a notice log and no
                // events are built.
                if (!analyticsCore.isEnabled()) {
                    AnalyticsLogger analyticsLogger = analyticsCore.logger;
                    AnalyticsCore.checkLogger(analyticsLogger);
                    analyticsLogger.notice.log("Conditional property not set since app measurement is disabled");
                    return;
                }
                // A bundle with triggered_timestamp 5, value 3, name score and origin app yields
                // TriggerInfo(5, 3, score, app); a missing long key reads as 0.
                TriggerInfo triggerInfo = new TriggerInfo(bundle.getLong("triggered_timestamp"), bundle.get("value"), name, origin);
                EventResult triggeredEvent;
                EventResult timedOutEvent;
                EventResult expiredEvent;
                // All three events are built with timestamp 0 and flag true. An
                // IllegalArgumentException from any one of them abandons the whole property
                // without logging, so no partial property is sent.
                try {
                    EventFactory eventFactory = analyticsCore.events;
                    AnalyticsCore.checkEvents(eventFactory);
                    bundle.getString("app_id");
                    triggeredEvent = eventFactory.create(bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), origin, 0L, true);
                    AnalyticsCore.checkEvents(eventFactory);
                    bundle.getString("app_id");
                    timedOutEvent = eventFactory.create(bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), origin, 0L, true);
                    bundle.getString("app_id");
                    expiredEvent = eventFactory.create(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), origin, 0L, true);
                } catch (IllegalArgumentException e) {
                    return;
                }
                // Argument order matters: timed-out event, trigger_timeout, triggered event,
                // time_to_live, then the expired event.
                analyticsCore.serviceClient().putConditionalProperty(new ConditionalPropertyExtras(bundle.getString("app_id"), origin, triggerInfo, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent, bundle.getLong("time_to_live"), expiredEvent));
                return;
            default:
                AdInitializer adInitializer = (AdInitializer) this.target;
                Context context = (Context) this.argument;
                // Holding the initializer's lock keeps this init call exclusive with any other
                // code synchronized on the same lock object.
                synchronized (adInitializer.lock) {
                    adInitializer.init(context);
                }
                return;
        }
    }

    /**
     * Builds an action-2 task matching case 2's casts, with the bundle as target and the session
     * as argument. A null session throws NullPointerException here rather than in run().
     */
    public TaskRunnable(MeasurementSession measurementSession, Bundle bundle) {
        this.action = 2;
        this.target = bundle;
        Objects.requireNonNull(measurementSession);
        this.argument = measurementSession;
    }
}
