/*
 * Keeps one holder per owner in a weakly keyed map, so the map itself keeps no owner alive.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** The saved-state handles of one owner, by key; each owner has one holder, made on first use. */
public final class StateHandleHolder {
    private static final Map<ModelStoreOwner, StateHandleHolder> BY_OWNER = new WeakHashMap<>();

    public final LinkedHashMap entries = new LinkedHashMap();

    public static StateHandleHolder forOwner(ModelStoreOwner owner) {
        // The lock makes lookup and insert one atomic step, so concurrent callers for the same
        // owner share one holder.
        synchronized (BY_OWNER) {
            StateHandleHolder holder = BY_OWNER.get(owner);
            if (holder == null) {
                holder = new StateHandleHolder();
                BY_OWNER.put(owner, holder);
            }
            return holder;
        }
    }
}
