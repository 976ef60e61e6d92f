package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * The share-preparation store of the source host: prepared (shareable) copies of sources live in
 * the shared media cache, and a preparation is only handed out again after it is verified
 * against the source it was made from, within the IO timeout.
 */
public final class AssetLoader {
    public final Context context;
    public final SharedMediaCache storage;
    public final SharedMediaCache reader;
    public final SourceResourcePolicy resourcePolicy;

    public AssetLoader(Activity activity, SharedMediaCache cache, SourceResourcePolicy resourcePolicy) {
        this.context = activity.getApplicationContext();
        this.storage = cache;
        this.reader = cache;
        this.resourcePolicy = resourcePolicy;
    }

    /**
     * The stored preparation with its verified media file; it must have been prepared from this
     * lease's source and still hold the bytes it was prepared with.
     */
    public final KeyValue verifyPreparation(String preparationId, ShareRecord lease, File sourceFile,
            AssetTask checkCancelled) {
        DeadlineCall deadline = new DeadlineCall(checkCancelled, System.nanoTime(), resourcePolicy.ioTimeoutMs);
        return storage.obtain(preparationId, lease, sourceFile, deadline);
    }
}
