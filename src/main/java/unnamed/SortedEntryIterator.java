/*
 * Wraps the entry-set iterator of a SortedEntryMap so that removing an entry through it also
 * refreshes the map's count field.
 */
package unnamed;

import java.util.Iterator;

/** Iterates the entries of a SortedEntryMap in key order; remove keeps the map's count right. */
public final class SortedEntryIterator implements Iterator {
    public final SortedEntryMap map;
    private final Iterator entries;

    public SortedEntryIterator(SortedEntryMap map) {
        this.map = map;
        this.entries = map.entryIterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return entries.next();
    }

    @Override
    public void remove() {
        entries.remove();
        // The entry-set iterator removes the entry without calling the overridden remove(Object),
        // so count is re-read here.
        map.count = map.size();
    }
}
