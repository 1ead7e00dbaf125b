/*
 * Logs each Cast queue load result, reporting success when the status code is zero or below; it
 * takes no other action.
 */
package app.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import logging.ErrorLogger;

public final class QueueLoadCallback implements ResultCallback<RemoteMediaClient.MediaChannelResult> {
    @Override
    public final void onResult(RemoteMediaClient.MediaChannelResult result) {
        int code = result.getStatus().getStatusCode();
        ErrorLogger.log("Cast queueLoad result: success=%s code=%d", code <= 0, code);
    }
}
