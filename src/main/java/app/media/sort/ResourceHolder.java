package app.media.sort;

import D5.Disposable;
import s5.Resource;
import t5.TrackList;

public final class ResourceHolder implements Disposable{

    public Resource resource;
    public TrackList songs;

    @Override
    public final void dispose() {
        resource.dispose();
        resource = null;
        songs = null;
    }
}
