/*
 * Walks a SmallSortedMap in two phases: pos indexes entryList while it is in range, and after that
 * the entries come from an iterator over overflowEntries, created on first use. For an ObjectMap,
 * every call goes straight to its entry set iterator. remove allows one removal per next and
 * checks that the map is still mutable before changing it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterates the entries of a SmallSortedMap (its sorted array entries first, then the overflow
 * entries) or of an ObjectMap.
 */
public final class MapEntryIterator implements Iterator {
    public final SmallSortedMap sortedMap;
    private final Iterator plain;
    /**
     * Index of the entryList entry returned last: -1 before the first next, and it keeps growing
     * past the list size while overflow entries are returned.
     */
    private int pos = -1;
    private boolean nextCalledBeforeRemove;
    private Iterator overflow;

    public MapEntryIterator(SmallSortedMap map) {
        this.sortedMap = map;
        this.plain = null;
    }

    public MapEntryIterator(ObjectMap map) {
        this.sortedMap = null;
        this.plain = map.entrySet().iterator();
    }

    private Iterator overflowIterator() {
        if (overflow == null) {
            overflow = sortedMap.overflowEntries.entrySet().iterator();
        }
        return overflow;
    }

    @Override
    public boolean hasNext() {
        if (plain != null) {
            return plain.hasNext();
        }
        // The overflow iterator is created only when overflowEntries is non-empty.
        return pos + 1 < sortedMap.entryList.size()
                || (!sortedMap.overflowEntries.isEmpty() && overflowIterator().hasNext());
    }

    @Override
    public Object next() {
        if (plain != null) {
            return plain.next();
        }
        nextCalledBeforeRemove = true;
        // The increment happens even when it passes the end of the list, and remove relies on that
        // to tell that the last entry came from the overflow.
        if (++pos < sortedMap.entryList.size()) {
            return (Map.Entry) sortedMap.entryList.get(pos);
        }
        if (!overflowIterator().hasNext()) {
            throw new NoSuchElementException();
        }
        return overflowIterator().next();
    }

    @Override
    public void remove() {
        if (plain != null) {
            plain.remove();
            return;
        }
        // The flag allows one remove per next; a second remove in a row throws.
        if (!nextCalledBeforeRemove) {
            throw new IllegalStateException("remove() was called before next()");
        }
        nextCalledBeforeRemove = false;
        sortedMap.checkMutable();
        if (pos < sortedMap.entryList.size()) {
            // pos steps back because the entries after the removed one shift left; with entries a,
            // b, c, next returns b at pos 1, removing b moves c to index 1 and sets pos to 0, so
            // the next call returns c.
            sortedMap.removeArrayEntry(pos--);
        } else {
            overflowIterator().remove();
        }
    }
}
