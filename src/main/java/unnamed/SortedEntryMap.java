/*
 * Extends TreeMap and copies size() into the public count field after every put, remove and clear.
 * count therefore matches size as long as changes go through these methods or through
 * SortedEntryIterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.TreeMap;

/** A map sorted by key that keeps its number of entries in count. */
public class SortedEntryMap extends TreeMap {
    public int count;

    @Override
    public Object put(Object key, Object value) {
        Object previous = super.put(key, value);
        count = size();
        return previous;
    }

    @Override
    public Object remove(Object key) {
        Object previous = super.remove(key);
        count = size();
        return previous;
    }

    @Override
    public void clear() {
        super.clear();
        count = 0;
    }

    /** The entries in key order. */
    public Iterator entryIterator() {
        // Removing through this raw iterator leaves count stale. Wrap it in SortedEntryIterator to
        // keep count right.
        return super.entrySet().iterator();
    }
}
