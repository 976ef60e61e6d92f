/*
 * A Supplier that chooses what to build from a variant number fixed at construction, passing the
 * stored Context to each object. Callers give (context, variant), and each get() runs the matching
 * switch branch.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class ServiceFactory implements Supplier {
    public final int variant;
    public final Context context;

    public ServiceFactory(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    /**
     * Each call builds a new object, except variant 7, which returns one shared instance. Any
     * variant above 7 gives a DefaultRendererFactory.
     */
    @Override
    public final Object get() {
        int variant = this.variant;
        Context context = this.context;
        switch (variant) {
            case 0:
                return AudioManager.create(context);
            case 1:
                return new ServiceBuilder(context).build();
            case 2:
                // The lock's mode and flags are each set to 1 under the lock's own monitor before
                // the Cache is built around it.
                Lock lock = new Lock();
                synchronized (lock) {
                    lock.mode = 1;
                }
                synchronized (lock) {
                    lock.flags = 1;
                }
                Cache cache = new Cache(context, lock);
                // Only this branch sets enabled. Variants 4 and 5 wrap a fresh default Lock and do
                // not assign it.
                cache.enabled = true;
                return cache;
            case 3:
                Allocator allocator = new Allocator(context);
                // The chunk size is assigned after construction, so the Allocator constructor runs
                // before it is set.
                allocator.chunkSize = 4096;
                return allocator;
            case 4:
                return new Cache(context, new Lock());
            case 5:
                return new Cache(context, new Lock());
            case 6:
                return new Loader(context);
            case 7:
                ColorTransfer defaults = CachePool.defaultEntries;
                CachePool instance;
                // Lazily creates the shared instance
                synchronized (CachePool.class) {
                    // The null check runs while holding the class lock, so concurrent callers
                    // create at most one CachePool. Any later call returns that pool and ignores
                    // its own context.
                    if (CachePool.instance == null) {
                        // This value is Long.MIN_VALUE + 1. Keys 2, 3, 4, 5, 7, 9 and 10 all get
                        // it; only key 0 gets 1000000.
                        Long timeUnset = -9223372036854775807L;
                        // The application context is stored, not the caller's, and a null context
                        // is passed on as null.
                        Context appContext = context == null ? null : context.getApplicationContext();
                        HashMap map = new HashMap<>(8);
                        map.put(0, 1000000L);
                        map.put(2, timeUnset);
                        map.put(3, timeUnset);
                        map.put(4, timeUnset);
                        map.put(5, timeUnset);
                        map.put(10, timeUnset);
                        map.put(9, timeUnset);
                        map.put(7, timeUnset);
                        CachePool.instance = new CachePool(appContext, map);
                    }
                    instance = CachePool.instance;
                }
                return instance;
            default:
                return new DefaultRendererFactory(context);
        }
    }
}
