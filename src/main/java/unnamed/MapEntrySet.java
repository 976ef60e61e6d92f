/*
 * Entry-set view over one of three map types picked by kind. For iterator and size, 0 means
 * SortedEntryMap, 1 means SmallSortedMap, and 2 or any other value means ObjectMap. Kinds 1 and 2
 * implement add, contains, remove and clear directly against the map, so changes made through the
 * set go straight to it. Kind 0 supplies only iterator and size and leaves the rest to
 * AbstractSet's iterator-based defaults.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
    public final int kind;
    public final Map backingMap;

    public MapEntrySet(int kind, Map backingMap) {
        this.kind = kind;
        this.backingMap = backingMap;
    }

    @Override
    public boolean add(Object entry) {
        boolean added = true;
        switch (this.kind) {
            case 1:
                Map.Entry sortedEntry = (Map.Entry) entry;
                // An entry counts as present only when its key maps to an equal value, so adding
                // (k, v2) over a stored (k, v1) calls putInternal, replaces the value and returns
                // true.
                if (!contains(sortedEntry)) {
                    ((SmallSortedMap) this.backingMap).putInternal((Comparable) sortedEntry.getKey(), sortedEntry.getValue());
                    break;
                } else {
                    added = false;
                    break;
                }
            case 2:
                Map.Entry objectEntry = (Map.Entry) entry;
                if (!contains(objectEntry)) {
                    Object key = objectEntry.getKey();
                    // Only a null-keyed entry is stored. A non-null key is passed to
                    // ErrorReporter.report(), and if that returns, add returns false, as it does
                    // for an entry already present.
                    if (key == null) {
                        ((ObjectMap) this.backingMap).putNullKey(objectEntry.getValue());
                        break;
                    } else {
                        ErrorReporter.report();
                    }
                }
                return false;
            default:
                // For kind 0 this is the inherited add, which rejects every entry with
                // UnsupportedOperationException.
                return super.add(entry);
        }
        return added;
    }

    @Override
    public void clear() {
        switch (this.kind) {
            case 1:
                ((SmallSortedMap) this.backingMap).clear();
                return;
            case 2:
                ((ObjectMap) this.backingMap).clear();
                return;
            default:
                super.clear();
                return;
        }
    }

    @Override
    public boolean contains(Object entry) {
        boolean found = true;
        switch (this.kind) {
            case 1:
                Map.Entry sortedEntry = (Map.Entry) entry;
                Object stored = ((SmallSortedMap) this.backingMap).get(sortedEntry.getKey());
                Object value = sortedEntry.getValue();
                // Values match when they are the same reference or when stored.equals(value)
                // holds. For example, with map {a=1}, (a, 1) is found and (a, 2) is not.
                if (!(stored == value || (stored != null && stored.equals(value)))) {
                    found = false;
                    break;
                }
                break;
            case 2:
                Map.Entry objectEntry = (Map.Entry) entry;
                Object storedValue = ((ObjectMap) this.backingMap).get(objectEntry.getKey());
                Object entryValue = objectEntry.getValue();
                if (!(storedValue == entryValue || (storedValue != null && storedValue.equals(entryValue)))) {
                    found = false;
                    break;
                }
                break;
            default:
                return super.contains(entry);
        }
        return found;
    }

    @Override
    public Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SortedEntryIterator((SortedEntryMap) this.backingMap);
            case 1:
                return new MapEntryIterator((SmallSortedMap) this.backingMap);
            default:
                return new MapEntryIterator((ObjectMap) this.backingMap);
        }
    }

    @Override
    public boolean remove(Object entry) {
        boolean removed = false;
        switch (this.kind) {
            case 1:
                Map.Entry sortedEntry = (Map.Entry) entry;
                // Removal by key happens only after contains confirms the value, so removing (a,
                // 2) leaves a stored a=1 in place.
                if (contains(sortedEntry)) {
                    ((SmallSortedMap) this.backingMap).remove(sortedEntry.getKey());
                    removed = true;
                    break;
                }
                break;
            case 2:
                Map.Entry objectEntry = (Map.Entry) entry;
                if (contains(objectEntry)) {
                    ((ObjectMap) this.backingMap).remove(objectEntry.getKey());
                    removed = true;
                    break;
                }
                break;
            default:
                return super.remove(entry);
        }
        return removed;
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((SortedEntryMap) this.backingMap).count;
            case 1:
                return ((SmallSortedMap) this.backingMap).size();
            default:
                return ((ObjectMap) this.backingMap).size();
        }
    }
}
