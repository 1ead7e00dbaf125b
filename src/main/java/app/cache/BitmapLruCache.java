/*
 * Caches bitmaps by key and evicts the least recently used one. A map holds the bitmaps and a list
 * holds the keys, most recent first. Both are null until initialize() runs, so call it before
 * clear, get or put. Every method is synchronized on the cache.
 */
package app.cache;

import android.graphics.Bitmap;

import app.media.api.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class BitmapLruCache<T> implements Disposable {

	public Map<T, Bitmap> bitmaps;
	public final long maxSize;
	public List<T> keys;

	public BitmapLruCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public final synchronized void clear() {
		keys.clear();
		bitmaps.clear();
	}

	public final synchronized Bitmap get(T key) {
		var bitmap = bitmaps.get(key);
		if (bitmap != null) {
			// A hit moves the key to the front of the list, so it is evicted last.
			int i = keys.indexOf(key);
			if (i != -1) {
				keys.remove(i);
				keys.add(0, key);
			}
		}
		return bitmap;
	}

	public final synchronized void initialize() {
		bitmaps = Collections.synchronizedMap(new HashMap<>());
		keys = Collections.synchronizedList(new LinkedList<>());
	}

	@Override
	public final synchronized void dispose() {
		keys.clear();
		bitmaps.clear();
	}

	public final synchronized void put(T key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
		int i = keys.indexOf(key);
		if (i != -1) keys.remove(i);
		keys.add(0, key);
		// Evict the least recently used entry once the limit is exceeded
		if (bitmaps.size() > maxSize) {
			var t = keys.remove(keys.size() - 1);
			bitmaps.remove(t);
		}
	}
}
