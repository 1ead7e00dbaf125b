/*
 * Handles the result of a Cast queue append: status codes of zero or below return quietly, while a
 * positive code may move the owner's end index and is logged either way.
 */
package app.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import logging.ErrorLogger;

public final class QueueAppendCallback implements ResultCallback<RemoteMediaClient.MediaChannelResult> {
    public final CastPlayer owner;
    public final int expectedIndex;
    public final int nextEndIndex;

    public QueueAppendCallback(CastPlayer owner, int expectedIndex, int nextEndIndex) {
        this.owner = owner;
        this.expectedIndex = expectedIndex;
        this.nextEndIndex = nextEndIndex;
    }

    @Override
    public final void onResult(RemoteMediaClient.MediaChannelResult result) {
        int code = result.getStatus().getStatusCode();
        if (code <= 0) {
            return;
        }
        // Rewritten only if still expectedIndex: with expectedIndex 5 and nextEndIndex 3, an end
        // of 5 becomes 3, an end of 8 stays.
        if (owner.queueEndIndex == expectedIndex) {
            owner.queueEndIndex = nextEndIndex;
        }
        ErrorLogger.log("Cast queueAppend failed code=%d", code);
    }
}
