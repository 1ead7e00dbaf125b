package app.player.events;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.swipe.SwipeSheetFragment;
import app.swipe.TrackDetailsFragment;

import app.ui.AdsActivity;
import app.ui.ReadyCallback;

import work.constraints.WorkerTags;

import app.logging.ErrorLogger;

import ads.overlay.AdsUtils;

import app.components.DeferredProvider;
import app.concurrent.AsyncResult;
import app.deferred.DeferredHandler;
import app.futures.ResultFuture;
import app.provider.ValueSource;

import app.media.model.MediaTimeline;

import app.util.AppConstants;

import app.player.core.CombinedTimeline;
import app.player.core.DownloadManager;
import app.player.core.PlaybackState;
import app.player.core.PlayerInternal;

import app.source.LoadRequest;

/**
 * kind selects which types target and argument must have. A mismatch fails with ClassCastException
 * only when run.
 */
public final class PostRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public PostRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * provide may succeed only once, while delegate is still EMPTY. The pending handler is taken
     * and cleared in the same lock that sets the delegate, so another holder of that lock sees
     * both changes or neither.
     */
    private final void provideResult() {
        DeferredProvider provider = (DeferredProvider) this.target;
        ValueSource source = (ValueSource) this.argument;
        if (provider.delegate != DeferredProvider.EMPTY) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        DeferredHandler handler;
        synchronized (provider) {
            handler = provider.pendingHandler;
            provider.pendingHandler = null;
            provider.delegate = source;
        }
        // Throws NullPointerException if no handler was pending.
        handler.getClass();
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean changed;
        switch (kind) {
            case 0:
                ErrorReporter reporter = (ErrorReporter) this.target;
                // Throws NullPointerException here if the reporter is null.
                reporter.getClass();
                int i = AppConstants.DEFAULT_VALUE;
                reporter.listener.downloadManager.reporter.dispatchError((String) this.argument);
                return;
            case 1:
                Context context = (Context) this.argument;
                AtomicBoolean initialized = AdsActivity.sInitialized;
                AdsActivity adsActivity = (AdsActivity) this.target;
                adsActivity.getClass();
                // Initialization failures are logged, not thrown, so the posting thread keeps
                // running.
                try {
                    MobileAds.a(context, new ReadyCallback(adsActivity));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return;
                }
            case 2:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                AsyncResult result = (AsyncResult) this.argument;
                // The check of A and the completion of B happen under one lock, so they cannot
                // interleave with other code that takes it.
                synchronized (constraintTrackingWorker.z) {
                    if (constraintTrackingWorker.A) {
                        ResultFuture<androidx.work.c_2.a_2> future = constraintTrackingWorker.B;
                        String tag = WorkerTags.TAG;
                        future.set(new androidx.work.c_2.a_2.b_2());
                    } else {
                        constraintTrackingWorker.B.setFuture(result);
                    }
                }
                return;
            case 3:
                View view = (View) this.argument;
                SwipeSheetFragment trackDetailsFragment = (TrackDetailsFragment) this.target;
                trackDetailsFragment.getClass();
                // Any failure while sizing the sheet from the measured content height is logged,
                // not thrown.
                try {
                    ((BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).a).H(trackDetailsFragment.binding.sheetContent.getMeasuredHeight());
                    return;
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                    return;
                }
            case 4:
                provideResult();
                return;
            default:
                DownloadManager player = (DownloadManager) this.target;
                PlayerInternal.InfoUpdate update = (PlayerInternal.InfoUpdate) this.argument;
                // Each update clears its own acks. The state is applied only when the count
                // reaches exactly 0.
                player.pendingAcks -= update.ackCount;
                if (update.hasReason) {
                    player.pendingReason = update.reason;
                    player.hasPendingReason = true;
                }
                if (player.pendingAcks == 0) {
                    MediaTimeline timeline = update.state.timeline;
                    // When the timeline goes from non-empty to empty, the masking index and
                    // position reset to -1 and 0.
                    if (!player.currentState.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingIndex = -1;
                        player.maskingPosition = 0;
                    }
                    if (!timeline.isEmpty()) {
                        List timelines = Arrays.asList(((CombinedTimeline) timeline).timelines);
                        // There must be one child timeline per source entry. They are copied in by
                        // index.
                        AdsUtils.checkState(timelines.size() == player.sourceEntries.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            ((DownloadManager.SourceEntry) player.sourceEntries.get(index)).timeline = (MediaTimeline) timelines.get(index);
                        }
                    }
                    // marks a position that is not set
                    long position = -9223372036854775807L;
                    if (player.hasPendingReason) {
                        // The update counts as a change only if the period or the requested
                        // position differs from the current state.
                        if (update.state.periodId.equals(player.currentState.periodId) && update.state.requestedPosition == player.currentState.position) {
                            changed = false;
                        } else {
                            changed = true;
                        }
                        if (changed) {
                            // An empty timeline or an inserted period uses the requested position
                            // as it stands. Otherwise the period's offset is added: offset 5000
                            // plus requested 200 gives 5200.
                            if (timeline.isEmpty() || update.state.periodId.isInserted()) {
                                position = update.state.requestedPosition;
                            } else {
                                PlaybackState state = update.state;
                                LoadRequest.LoadType periodId = state.periodId;
                                long requestedPosition = state.requestedPosition;
                                Object key = periodId.key;
                                MediaTimeline.Period period = player.scratchPeriod;
                                timeline.getPeriod(key, period);
                                position = period.offset + requestedPosition;
                            }
                        }
                        // The pending reason is used once and then cleared.
                        player.hasPendingReason = false;
                    } else {
                        changed = false;
                    }
                    player.updateState(update.state, 1, changed, player.pendingReason, position, -1);
                    return;
                }
                return;
        }
    }
}
