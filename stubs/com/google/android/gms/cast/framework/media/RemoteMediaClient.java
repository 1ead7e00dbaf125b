// Stand-in for the Cast framework's RemoteMediaClient, the media control of a Cast session. There is
// no device behind it: it has no media status or media info, never plays, and every request ends
// with a failed result (status 17, CommonStatusCodes.API_NOT_CONNECTED), delivered on the main
// thread. Callbacks and progress listeners are kept, but no status update ever comes to call them.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    private static final int API_NOT_CONNECTED = 17;

    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new ConcurrentHashMap<>();

    RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        if (callback != null)
            callbacks.addIfAbsent(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean addProgressListener(ProgressListener listener, long periodInMs) {
        if (listener == null || progressListeners.containsKey(listener))
            return false;
        progressListeners.put(listener, periodInMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /** No receiver has reported a status. */
    public MediaStatus getMediaStatus() {
        return null;
    }

    /** Without a status there is no current media. */
    public MediaInfo getMediaInfo() {
        return null;
    }

    /** Nothing plays without a receiver. */
    public boolean isPlaying() {
        return false;
    }

    /** Without a media status the position is 0, as with the real client. */
    public long getApproximateStreamPosition() {
        return 0;
    }

    public PendingResult<MediaChannelResult> play() {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> pause() {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> requestStatus() {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
            long playPosition, JSONObject customData) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> queueInsertItems(MediaQueueItem[] itemsToInsert, int insertBeforeItemId,
            JSONObject customData) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> queueJumpToItem(int itemId, JSONObject customData) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> queuePrev(JSONObject customData) {
        return notConnected();
    }

    private static PendingResult<MediaChannelResult> notConnected() {
        return new CompletedResult(new Status(API_NOT_CONNECTED));
    }

    /** A request result that is already known; its callback is called on the main thread. */
    private static final class CompletedResult extends PendingResult<MediaChannelResult> {
        private final MediaChannelResult result;

        CompletedResult(Status status) {
            result = () -> status;
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }

    public interface MediaChannelResult extends com.google.android.gms.common.api.Result {
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
