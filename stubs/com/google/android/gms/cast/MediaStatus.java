// Stand-in for the Cast SDK's MediaStatus: the player state and queue a receiver reports. The
// stand-in's RemoteMediaClient makes one while its session, which only a test starts, has a queue.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

public class MediaStatus {
    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final int playerState;
    private final List<MediaQueueItem> queueItems;

    public MediaStatus(int playerState, List<MediaQueueItem> queueItems) {
        this.playerState = playerState;
        this.queueItems = new ArrayList<>(queueItems);
    }

    public int getPlayerState() {
        return playerState;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }
}
