/*
 * Holds one load-started event; when b runs for a listener, it delivers the stored event time and
 * load info to onLoadStarted.
 */
package app.player.events2;

import z0.s_2;

public final class LoadStartedDispatch implements o0.l_2.a_2 {

    public final StateConsumer.StateHolder eventTime;
    public final s_2 loadEventInfo;

    public LoadStartedDispatch(StateConsumer.StateHolder eventTime, s_2 loadEventInfo) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
    }

    @Override
    public final void b(Object listener) {
        // A listener that does not implement StateConsumer causes a ClassCastException.
        StateConsumer streamListener = (StateConsumer) listener;
        streamListener.onLoadStarted(eventTime, loadEventInfo);
    }
}
