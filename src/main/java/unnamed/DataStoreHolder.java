/*
 * Keeps a FileStorage and a lazily built value whose initializer receives this holder, so creation
 * waits until first access.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

/** A DataStore made on first use from its FileStorage. */
public final class DataStoreHolder {
    public final FileStorage fileStorage;
    /** The DataStoreImpl, opened when first needed. */
    public final Lazy lazyDataStore;

    public DataStoreHolder(FileStorage fileStorage) {
        this.fileStorage = fileStorage;
        this.lazyDataStore = LazyKt.lazy(new DataStoreInitializer(this, 1));
    }
}
