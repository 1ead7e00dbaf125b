package app.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import logging.ErrorLogger;

/** Jumps to the queue item whose MediaInfo content ID carries the given ID. */
public final class MediaItemLookupTask implements Runnable {
    public final long itemId;

    public MediaItemLookupTask(long id) { this.itemId = id; }

    @Override public void run() {
        if (CastSessionHolder.session != null) {
            try {
                // A null status, or no matching item, falls through to the listener below so the
                // whole queue is reloaded.
                MediaStatus status = CastSessionHolder.session.getMediaStatus();
                if (status != null) {
                    for (MediaQueueItem qi : status.getQueueItems()) {
                        MediaInfo info = qi.getMedia();
                        if (info == null) continue;
                        
                        String contentId = info.getContentId();
                        if (contentId == null) contentId = "";
                        
                        // The id is the value of the content URL's "id=" parameter, up to the next
                        // '&' or the end. The first matching item wins.
                        int idIndex = contentId.indexOf("id=");
                        if (idIndex < 0) continue;
                        String idValue = contentId.substring(idIndex + 3);
                        int endIndex = idValue.indexOf('&');
                        if (endIndex >= 0) idValue = idValue.substring(0, endIndex);
                        if (idValue.equals(String.valueOf(itemId))) {
                            RemoteMediaClient session = CastSessionHolder.session;
                            // Only reached through runOnMainThread or the main looper, as the
                            // client requires. Without a media session the jump does nothing.
                            session.queueJumpToItem(qi.getItemId(), null);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here also falls through to reloading the queue through the listener.
                ErrorLogger.log(e);
            }
            CallbackAdapter listener = CastSessionHolder.listener;
            if (listener != null) {
                listener.loadItem(itemId);
            }
        }
    }
}
