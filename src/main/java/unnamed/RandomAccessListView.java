/*
 * Adds the RandomAccess marker to ListView and passes multimap, key, delegate and ancestor
 * straight through; use it only for delegates with fast indexed reads.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

/** A ListView over a list with fast access by index. */
public final class RandomAccessListView extends ListView implements RandomAccess {
    public RandomAccessListView(AbstractMapMultimap multimap, Object key, List delegate, ListView ancestor) {
        super(multimap, key, delegate, ancestor);
    }
}
