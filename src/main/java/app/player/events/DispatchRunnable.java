/*
 * Runs one of five small actions chosen by kind, with target cast to the type that kind expects; a
 * mismatched pair fails with ClassCastException when run. Kind 0 drops one reference on a
 * SharedResource, and kind 1 notifies the ResourceLookup listeners of a loaded cassette. Kind 2
 * hides a player fragment's panel, kind 3 queues a CctTransport on an UploadScheduler, and any
 * other kind checks an IdleTracker.
 */
package app.player.events;

import java.util.ArrayList;

import app.player2.BasePlayerFragment;

import app.ui.CctTransport;

import packs.ResourceLookup;

import cassettes.CassetteInfo;

import app.scheduling.UploadScheduler;

import app.render.IdleTracker;

import app.swipe.SwipeViews;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                SharedResource resource = (SharedResource) this.target;
                // Release happens exactly when the count reaches 0: a count of 1 becomes 0 and
                // releases, 2 becomes 1 and does nothing, and going below zero throws with the
                // negative count.
                int i = resource.refCount - 1;
                resource.refCount = i;
                if (i <= 0) {
                    if (i >= 0) {
                        resource.releaser.release();
                        return;
                    }
                    throw new IllegalStateException(String.valueOf(resource.refCount));
                }
                return;
            case 1:
                ArrayList<ResourceLookup.Callback> listeners = (ArrayList<ResourceLookup.Callback>) ResourceLookup.registry.listeners;
                // With no listener list registered, the cassette load is not reported to anyone.
                if (listeners != null) {
                    for (ResourceLookup.Callback listener : listeners) {
                        listener.handleCassetteLoad((CassetteInfo) this.target);
                    }
                    return;
                }
                return;
            case 2:
                SwipeViews.setShown(((BasePlayerFragment) this.target).panelView, false);
                return;
            case 3:
                UploadScheduler scheduler = (UploadScheduler) this.target;
                // Throws NullPointerException here if the target is null, before anything is
                // queued.
                scheduler.getClass();
                scheduler.queue.enqueue(new CctTransport(scheduler));
                return;
            default:
                IdleTracker tracker = (IdleTracker) this.target;
                // Once elapsed reaches 300000, the outer idle flag is set and the counter restarts
                // from 0; below that, nothing changes.
                if (tracker.elapsed >= 300000) {
                    tracker.callback.outer.idleFlagged = true;
                    tracker.elapsed = 0L;
                    return;
                }
                return;
        }
    }
}
