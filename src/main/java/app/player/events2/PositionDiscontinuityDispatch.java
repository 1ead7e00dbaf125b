/*
 * Captures a position discontinuity's event time, reason and position, and forwards them to a
 * StateConsumer when b runs.
 */
package app.player.events2;

public final class PositionDiscontinuityDispatch implements o0.l_2.a_2 {

    public final StateConsumer.StateHolder eventTime;
    public final int reason;
    public final long positionUs;
    public PositionDiscontinuityDispatch(StateConsumer.StateHolder eventTime, int reason, long discontinuityPositionUs, long bufferedDurationUs) {
        super();
        this.eventTime = eventTime;
        this.reason = reason;
        this.positionUs = discontinuityPositionUs;
    }

    @Override
    public final void b(Object listener) {
        StateConsumer streamListener = (StateConsumer) listener;
        StateConsumer.StateHolder eventTime = this.eventTime;

        // Arguments follow the consumer's order, with reason and position first and the event time
        // last, unlike the constructor.
        streamListener.onPositionDiscontinuity(reason, positionUs, eventTime);
    }
}
