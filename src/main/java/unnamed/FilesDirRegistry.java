/*
 * Keeps one AssetSourceStore per canonical files directory for the whole process. getStore looks
 * the directory up in the static cache and builds the store on first use. The new store gets the
 * I/O timeout from the context's source policy and a reference to FileReplacer.publish as its
 * publish action.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;

public final class FilesDirRegistry {
    public static final FilesDirRegistry INSTANCE = new FilesDirRegistry();
    /**
     * Keyed by canonical path, so contexts whose files directories resolve to the same place share
     * one store.
     */
    public static final LinkedHashMap cache = new LinkedHashMap<>();

    // One store per canonical files directory.
    public final synchronized AssetSourceStore getStore(Context context) {
        try {
            LinkedHashMap cache = FilesDirRegistry.cache;
            String canonicalPath = context.getFilesDir().getCanonicalPath();
            Object object = cache.get(canonicalPath);
            if (object == null) {
                File filesDir = context.getFilesDir();
                SourceStoreRegularFileReference sourceStoreRegularFileReference = SourceStoreRegularFileReference.SOURCE_REGULAR_FILE;
                long l = SourcePolicies.createPolicy(context).ioTimeoutMs;
                FileReplacer fileReplacer = MediaUtil.createDefaultConfig();
                RecoveryCallback publish = new RecoveryCallback(4, fileReplacer, FileReplacer.class, "publish",
                        "publish(Ljava/io/File;Ljava/io/File;Ljava/lang/String;Lkotlin/jvm/functions/Function1;)V", 0,
                        0, 1);
                object = new AssetSourceStore(l, publish, filesDir);
                cache.put(canonicalPath, object);
            }
            return (AssetSourceStore) object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
