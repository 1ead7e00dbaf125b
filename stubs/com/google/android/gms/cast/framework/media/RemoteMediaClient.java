// Stand-in for the Cast framework's RemoteMediaClient, the media control of a Cast session (only a
// test starts one, see StandInCastDevice). The receiver at the other end is the stand-in itself:
// while the session is connected it keeps the queue the app loads and extends, moves through it on
// queueNext, queuePrev and queueJumpToItem, takes play, pause and seek, and after each request tells
// the callbacks its status changed, on the main thread. It plays no audio, so its position moves only
// by a load, a seek or a test's move. Test hooks (not in the real SDK): requests, what the app asked
// for, and moveTo, the receiver going to another item and position by itself. Without a connected
// session every request fails (status 17, CommonStatusCodes.API_NOT_CONNECTED) and changes nothing.
// Progress listeners are kept but never called.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    private static final int SUCCESS = 0;
    private static final int API_NOT_CONNECTED = 17;
    private static final int PLAYER_STATE_PLAYING = 2;
    private static final int PLAYER_STATE_PAUSED = 3;

    /**
     * Test hook: each request the receiver took, in order: "queueLoad", "queueInsertItems", "play",
     * "pause", "seek <ms>", "queueNext", "queuePrev", "queueJumpToItem <id>", "requestStatus".
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Session session;
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new ConcurrentHashMap<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int lastItemId = MediaQueueItem.INVALID_ITEM_ID;
    private int currentIndex = -1;
    private int playerState;
    private long position;

    /** Made by the stand-in's CastSession for itself. */
    public RemoteMediaClient(Session session) {
        this.session = session;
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

    /** Null until a queue is loaded. */
    public MediaStatus getMediaStatus() {
        return currentIndex < 0 ? null : new MediaStatus(playerState, queue);
    }

    /** The current queue item's media, null until a queue is loaded. */
    public MediaInfo getMediaInfo() {
        return currentIndex < 0 ? null : queue.get(currentIndex).getMedia();
    }

    public boolean isPlaying() {
        return currentIndex >= 0 && playerState == PLAYER_STATE_PLAYING;
    }

    /** Without a media status the position is 0, as with the real client. */
    public long getApproximateStreamPosition() {
        return currentIndex < 0 ? 0 : position;
    }

    public PendingResult<MediaChannelResult> play() {
        return request("play", () -> playerState = PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause() {
        return request("pause", () -> playerState = PLAYER_STATE_PAUSED);
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        return request("seek " + options.getPosition(), () -> position = options.getPosition());
    }

    public PendingResult<MediaChannelResult> requestStatus() {
        return request("requestStatus", () -> {
        });
    }

    /** The receiver gives each item an id, then plays the item at startIndex from playPosition. */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
            long playPosition, JSONObject customData) {
        // repeatMode and customData are ignored here, while the Cast receiver applies the repeat
        // mode. A startIndex outside the items leaves no current item, where the Cast SDK throws
        // IllegalArgumentException.
        return request("queueLoad", () -> {
            queue.clear();
            insert(items, 0);
            currentIndex = -1;
            goTo(startIndex, playPosition);
            playerState = PLAYER_STATE_PLAYING;
        });
    }

    /** INVALID_ITEM_ID, or an id not in the queue, inserts at the end. */
    public PendingResult<MediaChannelResult> queueInsertItems(MediaQueueItem[] itemsToInsert, int insertBeforeItemId,
            JSONObject customData) {
        return request("queueInsertItems", () -> {
            int index = indexOf(insertBeforeItemId);
            insert(itemsToInsert, index < 0 ? queue.size() : index);
            if (index >= 0 && index <= currentIndex)
                currentIndex += itemsToInsert.length;
        });
    }

    public PendingResult<MediaChannelResult> queueJumpToItem(int itemId, JSONObject customData) {
        return request("queueJumpToItem " + itemId, () -> goTo(indexOf(itemId), 0));
    }

    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        return request("queueNext", () -> goTo(currentIndex + 1, 0));
    }

    public PendingResult<MediaChannelResult> queuePrev(JSONObject customData) {
        return request("queuePrev", () -> goTo(currentIndex - 1, 0));
    }

    /**
     * Test hook: the receiver goes by itself (its own controls, or the end of a track) to the queue
     * item at index, at positionMs, and reports its new status.
     */
    public void moveTo(int index, long positionMs) {
        goTo(index, positionMs);
        reportStatus();
    }

    /**
     * Requests may come from any thread here; the Cast SDK throws IllegalStateException when
     * called off the main thread.
     */
    private PendingResult<MediaChannelResult> request(String name, Runnable change) {
        if (!session.isConnected())
            return new CompletedResult(new Status(API_NOT_CONNECTED));
        requests.add(name);
        // The state changes before the request returns; with the Cast SDK it changes only once the
        // receiver reports back.
        change.run();
        reportStatus();
        return new CompletedResult(new Status(SUCCESS));
    }

    private void insert(MediaQueueItem[] items, int index) {
        for (MediaQueueItem item : items)
            queue.add(index++, new MediaQueueItem(item.getMedia(), ++lastItemId));
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getItemId() == itemId)
                return i;
        }
        return -1;
    }

    /** An index outside the queue changes nothing. */
    private void goTo(int index, long positionMs) {
        if (index < 0 || index >= queue.size())
            return;
        currentIndex = index;
        position = positionMs;
    }

    /** The callbacks hear of the new status on the main thread, after the request has returned. */
    private void reportStatus() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Callback callback : callbacks)
                callback.onStatusUpdated();
        });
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
