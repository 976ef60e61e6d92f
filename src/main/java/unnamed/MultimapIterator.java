/*
 * Flattens a map of collections into one value iterator: it walks the map's value collections and,
 * within each, that collection's own iterator, moving on when one runs out.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks every value of a multimap, key after key; remove keeps the multimap's size right. */
public final class MultimapIterator implements Iterator {
    public final AbstractMapMultimap multimap;
    private final Iterator collections;
    private Collection current;
    private Iterator values;

    public MultimapIterator(AbstractMapMultimap multimap) {
        this.multimap = multimap;
        this.collections = multimap.map.values().iterator();
    }

    @Override
    public boolean hasNext() {
        return collections.hasNext() || (values != null && values.hasNext());
    }

    @Override
    public Object next() {
        // Skips collections that are empty or used up, so next throws only when no collection has
        // a value left.
        while (values == null || !values.hasNext()) {
            if (!collections.hasNext()) {
                throw new NoSuchElementException();
            }
            current = (Collection) collections.next();
            values = current.iterator();
        }
        return values.next();
    }

    @Override
    public void remove() {
        if (values == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        values.remove();
        // When the last value of a collection is removed, its map entry is removed through the
        // collections iterator; this is correct because collections last returned current, as it
        // advances only when next moves to a new collection.
        if (current.isEmpty()) {
            collections.remove();
        }
        // Keeps the cached total in step with the one value just removed.
        multimap.totalSize--;
    }
}
