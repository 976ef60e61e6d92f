/*
 * A set view over an AsMapView's keys. Iteration yields wrapped entries, and membership compares
 * whole value collections. remove deletes a key and subtracts its values from the multimap's
 * totalSize.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** The entries of an AsMapView: each key with a live view of its values. */
public final class EntrySetView extends AbstractSet {
    public final AsMapView view;

    public EntrySetView(AsMapView view) {
        this.view = view;
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(view);
    }

    @Override
    public int size() {
        // This counts keys, not values: a key with five values counts once.
        return view.backingMap.size();
    }

    @Override
    public boolean contains(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        Object values = view.backingMap.get(entry.getKey());
        // The entry's value must equal the key's whole collection, using the collection's own
        // equals.
        return values != null && values.equals(entry.getValue());
    }

    @Override
    public boolean remove(Object object) {
        if (!contains(object)) {
            return false;
        }
        // contains has just succeeded, so the removed collection is non-null.
        Collection values = (Collection) view.backingMap.remove(((Map.Entry) object).getKey());
        // totalSize is adjusted before clear empties the collection, so the count is still
        // available.
        view.multimap.totalSize -= values.size();
        values.clear();
        return true;
    }
}
