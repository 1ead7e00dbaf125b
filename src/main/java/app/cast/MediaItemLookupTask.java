package app.cast;

import com.google.android.gms.cast.MediaInfo;

import app.logging.ErrorLogger;

import java.util.ArrayList;

/** Jumps to a queue item whose MediaInfo content ID contains the given ID. */
public final class MediaItemLookupTask implements Runnable {
    public final long itemId;

    public MediaItemLookupTask(long id) { this.itemId = id; }

    @Override public void run() {
        if (CastSessionHolder.session != null) {
            try {
                // A null status, or no matching item, falls through to the listener below so the
                // whole queue is reloaded.
                S2.o_2 status = CastSessionHolder.session.d();
                if (status != null) {
                    for (S2.m_2 qi : (ArrayList<S2.m_2>) status.K) {
                        MediaInfo info = qi.u;
                        if (info == null) continue;
                        
                        String contentId = info.u;
                        if (contentId == null) contentId = "";
                        
                        // This is a substring match, so ID 12 also matches "id=123". The first
                        // matching item wins.
                        if (contentId.contains("id=" + itemId)) {
                            U2.h_2 session = CastSessionHolder.session;
                            int queueItemId = qi.v;
                            // Only reached through runOnMainThread or the main looper, so this
                            // main-thread requirement holds.
                            d3.l_2.d("Must be called from the main thread.");
                            if (!session.B()) {
                                U2.h_2.v();
                                return;
                            }
                            U2.h_2.C(new U2.q_2(session, queueItemId));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here also falls through to reloading the queue through the listener.
                ErrorLogger.logException(e);
            }
            CallbackAdapter listener = CastSessionHolder.listener;
            if (listener != null) {
                listener.loadItem(itemId);
            }
        }
    }
}
