package app.media.sort;

import app.media.api.Disposable;
import tracks.TrackList;

/**
 * Holds the songs of the play queue and tells an optional listener the queue size after each
 * change.
 */
public final class ResourceHolder implements Disposable{

    public SizeListener resource;
    public TrackList songs;

    @Override
    public final void dispose() {
        resource = null;
        songs = null;
    }

    public interface SizeListener {
        void onSizeChanged(int size);
    }
}
