/*
 * Dispatch step for a batch of events: it pairs the flags with the collector's recorded times and
 * hands them, with the stored timeline, to onEvents.
 */
package app.player.events2;

import s0.G_2;

public final class EventsDispatch implements o0.l_2.b_2 {

    public final EventCollector source;
    public final G_2 timeline;

    public EventsDispatch(EventCollector source, G_2 timelineProvider) {
        this.source = source;
        this.timeline = timelineProvider;
    }

    @Override
    public final void a(Object listener, l0.l_2 events) {
        // Fails if the collector holds no time for one of the flags, since Events needs one time
        // for each flag.
        StateConsumer.Events consumerEvents = new StateConsumer.Events(events, source.eventTimes);
        StateConsumer streamListener = (StateConsumer) listener;
        streamListener.onEvents(timeline, consumerEvents);
    }
}
