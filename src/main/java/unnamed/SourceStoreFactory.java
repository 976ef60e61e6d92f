/*
 * Caches SourceStore instances by the canonical path of the files directory, so two File objects
 * that name the same directory through different paths share one store. Because create is
 * synchronized, the lookup and the insert happen as one step relative to other create calls.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * One V1 source store per canonical files directory, shared by the source host and the source
 * media provider. Publication moves go through a bound FileReplacer.publish reference.
 */
public final class SourceStoreFactory {
    public static final SourceStoreFactory INSTANCE = new SourceStoreFactory();
    public static final LinkedHashMap stores = new LinkedHashMap();

    private SourceStoreFactory() {
    }

    public final synchronized SourceStore create(File filesDir) {
        String key;
        try {
            key = filesDir.getCanonicalPath();
        } catch (IOException e) {
            // If the path cannot be resolved, the caller gets an AssetException with code
            // io_error, and nothing is built or cached.
            throw new AssetException("io_error", "Cannot resolve source store", false);
        }
        // On a hit, the cached store is returned whatever File was passed, so the store keeps the
        // filesDir given by the first caller for that path.
        SourceStore store = (SourceStore) stores.get(key);
        if (store == null) {
            RecoveryCallback publish = new RecoveryCallback(4, MediaUtil.createDefaultConfig(), FileReplacer.class,
                    "publish", "publish(Ljava/io/File;Ljava/io/File;Ljava/lang/String;Lkotlin/jvm/functions/Function1;)V",
                    0, 0, 1);
            store = new SourceStore(filesDir, publish);
            // Cached only once built, so a failed recovery is retried by the next caller.
            stores.put(key, store);
        }
        return store;
    }
}
