/*
 * Runnable that carries a period and its event details. When run, it follows the owner's listener
 * to the download manager and passes both to dispatchLoadStarted on that manager's reporter.
 */
package app.player.events;

import app.media.model.MediaSpec;

import app.util.AppConstants;

import app.player.core.DownloadManager;
import app.player.core.EventDetails;

public final class PeriodRunnable implements Runnable {
    public final ErrorReporter owner;
    public final MediaSpec period;
    public final EventDetails data;

    public PeriodRunnable(ErrorReporter owner, MediaSpec period, EventDetails data) {
        this.owner = owner;
        this.period = period;
        this.data = data;
    }

    @Override
    public final void run() {
        ErrorReporter owner = this.owner;
        // Forces a NullPointerException here when no owner was given.
        owner.getClass();
        int i = AppConstants.DEFAULT_VALUE;
        DownloadManager c = owner.listener.downloadManager;
        c.getClass();
        c.reporter.dispatchLoadStarted(period, data);
    }
}
