/*
 * Records that an ad became visible. When run, it refreshes the tracker and checks that the event
 * name is not empty. It then counts the name in the tracker's shared map. If the map was empty, it
 * stamps the tracker's first-visible time, and on a name's first sighting it stores that name's
 * visible-since time.
 */
package app.measurement;

import d3.Preconditions;

import j$.util.Objects;

import p.VisibleAdsMap;

public final class AdVisibilityTask implements Runnable {
    public final String eventName;
    public final long timestamp;
    public final VisibleAdsTracker tracker;

    public AdVisibilityTask(VisibleAdsTracker tracker, String eventName, long timestamp) {
        this.eventName = eventName;
        this.timestamp = timestamp;
        Objects.requireNonNull(tracker);
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        VisibleAdsTracker tracker = this.tracker;
        tracker.refresh();
        String eventName = this.eventName;
        Preconditions.checkNotEmpty(eventName);
        VisibleAdsMap counts = tracker.counts;
        if (counts.isEmpty()) {
            tracker.firstVisibleTime = this.timestamp;
        }
        Integer count = (Integer) counts.get(eventName);
        if (count != null) {
            counts.put(eventName, Integer.valueOf(count.intValue() + 1));
        } else if (counts.maxSize >= 100) {
            AnalyticsLogger logger = ((AnalyticsCore) tracker.analytics).logger;
            AnalyticsCore.checkInitialized(logger);
            logger.warnings.log("Too many ads visible");
        } else {
            counts.put(eventName, 1);
            Long since = Long.valueOf(this.timestamp);
            tracker.visibleSince.put(eventName, since);
        }
    }
}
