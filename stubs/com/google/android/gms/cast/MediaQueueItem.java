// Stand-in for the Cast SDK's MediaQueueItem: one media item of a receiver queue. The item id is
// given by the receiver (the stand-in's RemoteMediaClient); an item built here has none yet
// (INVALID_ITEM_ID).
package com.google.android.gms.cast;

public class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo media;
    private final int itemId;

    public MediaQueueItem(MediaInfo media, int itemId) {
        this.media = media;
        this.itemId = itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    public static class Builder {
        private final MediaInfo media;

        public Builder(MediaInfo media) {
            if (media == null)
                throw new IllegalArgumentException("media cannot be null.");
            this.media = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, INVALID_ITEM_ID);
        }
    }
}
