/*
 * Narrows LruCache to int keys boxed as Integer; with the default entry size of one, maxSize
 * counts filters, and the least recently used filter is evicted beyond it.
 */
package unnamed;

import android.graphics.PorterDuffColorFilter;
import android.util.LruCache;

/** Keeps the most recently used color filters, keyed by a hash of color and mode. */
public final class LruColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
    public LruColorFilterCache(int maxSize) {
        super(maxSize);
    }

    public final PorterDuffColorFilter get(int key) {
        // Boxes the key and calls the inherited get, which also marks the entry as most recently
        // used.
        return get(Integer.valueOf(key));
    }

    public final PorterDuffColorFilter put(int key, PorterDuffColorFilter filter) {
        return put(Integer.valueOf(key), filter);
    }
}
