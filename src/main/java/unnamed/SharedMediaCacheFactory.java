/*
 * create resolves the context's cache directory to its canonical path and returns the cache
 * registered for that path, or builds and registers one. Contexts sharing a directory therefore
 * get one SharedMediaCache, and the synchronized method guards the static map.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * One sharing cache per canonical cache directory, shared by the source host and the source
 * media provider that serves prepared copies.
 */
public final class SharedMediaCacheFactory {
    public static final SharedMediaCacheFactory INSTANCE = new SharedMediaCacheFactory();
    public static final LinkedHashMap caches = new LinkedHashMap();

    private SharedMediaCacheFactory() {
    }

    public final synchronized SharedMediaCache create(Context context) {
        File root = context.getCacheDir();
        String key;
        try {
            // Canonical paths map relative or symlinked forms of one directory to a single key; if
            // resolution fails, an io_error AssetException is thrown instead.
            key = root.getCanonicalPath();
        } catch (IOException e) {
            throw new AssetException("io_error", "Cannot resolve sharing cache", false);
        }
        SharedMediaCache cache = (SharedMediaCache) caches.get(key);
        if (cache == null) {
            // The new cache is built on the root File as returned by getCacheDir, not on the
            // canonical path.
            cache = new SharedMediaCache(root);
            caches.put(key, cache);
        }
        return cache;
    }
}
