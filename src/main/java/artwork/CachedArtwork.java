package artwork;

import android.graphics.Bitmap;

import app.graphics.BitmapRecycler;
import app.media.api.Disposable;

/**
 * A large cover kept for the album whose name hashes to hash, so the player can show it again
 * without loading it.
 */
public final class CachedArtwork implements Disposable {
    public long hash;
    public Bitmap bitmap;

    @Override
    public void dispose() {
        // Nothing may draw this bitmap once disposed; the field is cleared to drop the reference.
        BitmapRecycler.recycle(bitmap);
        bitmap = null;
    }
}
