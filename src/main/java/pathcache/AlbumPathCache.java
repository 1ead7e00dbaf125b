package pathcache;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * MediaStore album art paths by album id, filled by artwork lookups and the album art scan.
 */
public final class AlbumPathCache {

    /**
     * Context the lookups query the MediaStore with; lookups find nothing once it is gone.
     */
    public WeakReference<Context> contextRef;

    /**
     * Each call is synchronized. Iterating still needs a lock on this map, as with any
     * Collections.synchronizedMap.
     */
    public final Map<Long, String> paths = Collections.synchronizedMap(new HashMap<Long, String>());

    public AlbumPathCache(Context context) {
        // Held weakly, so the cache does not keep the context from being collected.
        this.contextRef = new WeakReference<>(context);
    }
}
