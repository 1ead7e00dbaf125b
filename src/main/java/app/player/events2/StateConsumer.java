/*
 * Callback contract for player state events, plus two value types used with it. Events holds a set
 * of event flags with one recorded time for each flag. StateHolder is an immutable snapshot of a
 * realtime clock, two timeline, window, period and position groups, and the buffered duration.
 * Small dispatch objects call these methods, casting each listener to this type.
 */
package app.player.events2;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Arrays;
import java.util.Objects;

import l0.B_2;
import l0.J_2;
import l0.v_2;

import s0.G_2;

import z0.s_2;
import z0.u_2;

public interface StateConsumer {


    void onMediaItemChanged(J_2 videoSize);

    void onPlayerError(v_2 error);

    /**
     * Reason and position come before the event time here, unlike onLoadStarted, which takes the
     * time first.
     */
    void onPositionDiscontinuity(int reason, long positionUs, StateHolder evtTime);

    void onLoadStarted(StateHolder evtTime, s_2 loadEventInfo);



    void onEvents(G_2 player, Events events);

    void onLoadCanceled(s_2 loadEventInfo);

    void onDecoderCountersUpdated(s0.g counters);

    void onRepeatModeChanged(int repeatMode);


    final class Events {
        public final SparseArray<StateHolder> eventTimes;
        public final l0.l_2 flags;

        public Events(l0.l_2 flags, SparseArray<StateHolder> evtTimes){
            this.flags = flags;
            SparseBooleanArray flagsarray = flags.a;
            // Sized for the flag count; times for flags that are not set are left out even if
            // evtTimes holds them.
            SparseArray<StateHolder> mEvtTimes = new SparseArray<StateHolder>(flagsarray.size());
            for (int i = 0; i < flagsarray.size(); i++) {
                // The int from flags.a(i) is the key into both evtTimes and the new array.
                int flag = flags.a(i);
                StateHolder stateHolder = evtTimes.get(flag);
                // A flag with no recorded time throws NullPointerException here instead of storing
                // null.
                Objects.requireNonNull(stateHolder);
                mEvtTimes.append(flag, stateHolder);
            }
            eventTimes = mEvtTimes;
        }

        public final boolean containsEvent(int eventFlag) {
            // A flag that was never set reads as false.
            return flags.a.get(eventFlag);
        }
    }

    final class StateHolder {
        public final int currentWindowIndex;
        public final long currentPositionMs;
        public final u_2.b_2 currentMediaPeriodId;
        public final B_2 currentTimeline;

        public final int windowIndex;
        public final long eventPositionMs;
        public final u_2.b_2 mediaPeriodId;
        public final B_2 timeline;

        public final long realtimeMs;
        public final long totalBufferedDurationMs;

        /**
         * Parameters run as realtime, event group, current group, then buffered duration, which is
         * not the field order. Both groups share types, so swapped arguments still compile.
         */
        public StateHolder(long realtimeMs, B_2 timeline, int windowIndex, u_2.b_2 mediaPeriodId, long eventPositionMs, B_2 currentTimeline, int currentWindowIndex, u_2.b_2 currentMediaPeriodId, long currentPositionMs, long totalBufferedDurationMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPositionMs = eventPositionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.currentPositionMs = currentPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // The class is final, so this matches an instanceof check while rejecting null.
            if (other == null || getClass() != other.getClass()) {
                return false;
            }
            StateHolder eventTime = (StateHolder) other;
            // The six primitive fields are compared first, so the four object comparisons run only
            // when those match.
            return realtimeMs == eventTime.realtimeMs
                    && windowIndex == eventTime.windowIndex
                    && eventPositionMs == eventTime.eventPositionMs
                    && currentWindowIndex == eventTime.currentWindowIndex
                    && currentPositionMs == eventTime.currentPositionMs
                    && totalBufferedDurationMs == eventTime.totalBufferedDurationMs
                    && F2.c_2.e(timeline, eventTime.timeline)
                    && F2.c_2.e(mediaPeriodId, eventTime.mediaPeriodId)
                    && F2.c_2.e(currentTimeline, eventTime.currentTimeline)
                    && F2.c_2.e(currentMediaPeriodId, eventTime.currentMediaPeriodId);
        }

        @Override
        public final int hashCode() {
            // Hashes the same ten fields that equals compares, in constructor order; every call
            // allocates the array and boxes the six primitives.
            return Arrays.hashCode(
                    new Object[]{
                            realtimeMs,
                            timeline,
                            windowIndex,
                            mediaPeriodId,
                            eventPositionMs,
                            currentTimeline,
                            currentWindowIndex,
                            currentMediaPeriodId,
                            currentPositionMs,
                            totalBufferedDurationMs
                    }
            );
        }
    }
}
