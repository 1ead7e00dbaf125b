package app.media4;

import android.net.Uri;

/**
 * A media file to open: its URI and, where known, its file path.
 */
public final class MediaItem {
    public Uri uri;
    public String path;
    public final int kind;

    public MediaItem(Uri uri, int kind, String path) {
        this.kind = kind;
        this.uri = uri;
        this.path = path;
    }

    public MediaItem(int kind) {
        super();
        this.kind = kind;
    }
}
