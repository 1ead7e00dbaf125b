/*
 * Posts download and playback notifications onto a Handler, so they run on that handler's thread.
 * dispatchLoadCompleted wraps the item in an ExecutorTask of kind 0, which forwards it to the
 * listener's download manager. With no handler, both methods drop the event silently.
 */
package app.player.events;

import android.os.Handler;

import app.media.model.LiteAdManagerBase;

import app.player.core.DownloadItem;
import app.player.core.DownloadManager;

public final class ErrorReporter {
    public final Handler handler;
    public final DownloadManager.ErrorCallback listener;

    public ErrorReporter(Handler handler, DownloadManager.ErrorCallback listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final void dispatchLoadCompleted(DownloadItem item) {
        // The empty synchronized block only waits until no other thread holds the item's lock
        // before posting.
        synchronized (item) {
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new ExecutorTask(this, 0, item));
        }
    }

    public final void dispatchPlaybackUpdate(LiteAdManagerBase update) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PlaybackUpdateTask(this, update));
        }
    }
}
