/*
 * Keeps a repeat mode and reports it to onRepeatModeChanged when b runs for a listener.
 */
package app.player.events2;

import l0.z_2;

public final class RepeatModeDispatch implements o0.l_2.a_2 {

    public final int repeatMode;

    public RepeatModeDispatch(StateConsumer.StateHolder eventTime, int repeatMode, z_2 playbackParameters, z_2 previousPlaybackParameters) {
        this.repeatMode = repeatMode;
    }
    @Override
    public final void b(Object listener) {
        StateConsumer videoListener = (StateConsumer) listener;
        // getClass throws NullPointerException on a null listener before the callback is reached.
        videoListener.getClass();
        videoListener.onRepeatModeChanged(this.repeatMode);
    }
}
