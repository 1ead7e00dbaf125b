/*
 * Runs one action chosen by kind. Kind 0 forwards a completed DownloadItem from an ErrorReporter
 * to its download manager's reporter, and kind 1 hands a Typeface to a font callback. Kind 2 runs
 * a wrapped Runnable and reports its exception through the ExecutorConfig, and any other kind
 * forwards an exception from a TaskWrapper's listener. ErrorReporter.dispatchLoadCompleted creates
 * the kind 0 instances.
 */
package app.player.events;

import android.graphics.Typeface;

import app.fonts.FontResources;

import app.util.AppConstants;

import app.player.core.DownloadItem;
import app.player.core.DownloadManager;

import app.tasks.ExecutorConfig;

import app.render.TaskWrapper;

public final class ExecutorTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ExecutorTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ErrorReporter reporter = (ErrorReporter) this.target;
                DownloadItem item = (DownloadItem) this.argument;
                // Fails fast with NullPointerException if no reporter was given.
                reporter.getClass();
                // Waits on the item's monitor, as the posting side does, before forwarding
                // completion.
                synchronized (item) {
                }
                DownloadManager.ErrorCallback callback = reporter.listener;
                int i = AppConstants.DEFAULT_VALUE;
                callback.downloadManager.reporter.dispatchItemCompleted(item);
                return;
            case 1:
                ((FontResources.TypefaceCallback) target).onTypefaceReady((Typeface) argument);
                return;
            case 2:
                Runnable runnable = (Runnable) this.target;
                // Only Exception is caught and reported; an Error still propagates to the
                // executing thread.
                try {
                    runnable.run();
                } catch (Exception e) {
                    ((ExecutorConfig) argument).outer.reportFailure(e);
                }
                return;
            default:
                TaskWrapper task = (TaskWrapper) this.target;
                task.getClass();
                int j = AppConstants.DEFAULT_VALUE;
                DownloadManager.ErrorCallback taskCallback = task.listener;
                Exception error = (Exception) this.argument;
                taskCallback.downloadManager.reporter.dispatchException(error);
                return;
        }
    }
}
