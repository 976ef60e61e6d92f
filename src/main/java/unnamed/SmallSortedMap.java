/*
 * A sorted map that keeps up to 16 entries in a list ordered by Comparable key and spills larger
 * keys into a TreeMap overflow. Lookups binary-search the list first and then consult the
 * overflow. A put into a full list moves the largest listed entry to the overflow, and removing a
 * listed entry refills the list from the smallest overflow entry, so every listed key stays below
 * every overflow key. Every mutator goes through checkMutable, and the empty collections set up by
 * newEmpty are swapped for real ones on the first write.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class SmallSortedMap extends AbstractMap {

    public static final int DEFAULT_FLAG;
    public List entryList;
    public Map overflowEntries;
    public boolean isImmutable;
    /**
     * The entry-set view is created lazily and then reused.
     */
    public volatile MapEntrySet entrySetCache;
    /**
     * Descending view of the overflow, refreshed whenever a new TreeMap replaces the overflow.
     */
    public Map descendingOverflow;

    static {
        DEFAULT_FLAG = 0;
    }

    public static SmallSortedMap newEmpty() {
        var map = new SmallSortedMap();
        map.entryList = Collections.emptyList();
        map.overflowEntries = Collections.emptyMap();
        map.descendingOverflow = map.overflowEntries;
        return map;
    }

    /**
     * Returns the match index, or -(insertion point + 1) when absent. For keys [1,3,5], 9 gives -4
     * from the fast path; 4 narrows to low 2 and gives -3.
     */
    public int binarySearchIndex(Comparable comparable) {
        int size = entryList.size();
        int high = size - 1;
        // Fast path: the key sorts after (or equals) the last entry.
        if (high >= 0) {
            int cmp = comparable.compareTo(((MapEntry) entryList.get(high)).key);
            if (cmp > 0) {
                return -(size + 1);
            }
            if (cmp == 0) {
                return high;
            }
        }

        int low = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            int cmp = comparable.compareTo(((MapEntry) entryList.get(mid)).key);

            if (cmp < 0) high = mid - 1;
            else if (cmp > 0) low = mid + 1;
            else return mid;
        }

        return -(low + 1);
    }

    public void checkMutable() {
        if (isImmutable) {
            throw new UnsupportedOperationException();
        }
    }

    public Map.Entry getArrayEntry(int arrayKey) {
        return (Map.Entry) entryList.get(arrayKey);
    }

    @Override
    public void clear() {
        checkMutable();
        // Skipped when empty, so the shared empty collections from newEmpty are not touched.
        if (!entryList.isEmpty()) {
            entryList.clear();
        }
        if (!overflowEntries.isEmpty()) {
            overflowEntries.clear();
        }
    }

    @Override
    public boolean containsKey(Object object) {
        Comparable comparable = (Comparable) object;
        return binarySearchIndex(comparable) >= 0 || overflowEntries.containsKey(comparable);
    }

    public Set getOverflowEntries() {
        if (overflowEntries.isEmpty()) {
            return Collections.emptySet();
        }
        return overflowEntries.entrySet();
    }

    public SortedMap getOrCreateOverflowMap() {
        checkMutable();
        // The first write swaps the shared empty map for a TreeMap, keeping descendingOverflow in
        // step.
        if (overflowEntries.isEmpty() && !(overflowEntries instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap<>();
            this.overflowEntries = treeMap;
            descendingOverflow = treeMap.descendingMap();
        }
        return (SortedMap) overflowEntries;
    }

    @Override
    public Set entrySet() {
        if (entrySetCache == null) {
            entrySetCache = new MapEntrySet(1, this);
        }
        return entrySetCache;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SmallSortedMap)) {
            return super.equals(object);
        }
        SmallSortedMap smallSortedMap = (SmallSortedMap) object;
        int size = this.size();
        if (size != smallSortedMap.size()) {
            return false;
        }
        // Maps with equal totals but different list sizes fall back to comparing whole entry sets;
        // otherwise the sorted lists are compared pairwise and then the overflows.
        int size2 = this.entryList.size();
        if (size2 != smallSortedMap.entryList.size()) {
            return this.entrySet().equals(smallSortedMap.entrySet());
        }
        for (int i = 0; i < size2; ++i) {
            if (this.getArrayEntry(i).equals(smallSortedMap.getArrayEntry(i))) continue;
            return false;
        }
        if (size2 != size) {
            return overflowEntries.equals(smallSortedMap.overflowEntries);
        }
        return true;
    }

    public Object putInternal(Comparable comparable, Object object) {
        checkMutable();
        int n = binarySearchIndex(comparable);
        if (n >= 0) {
            return ((MapEntry) entryList.get(n)).setValue(object);
        }
        checkMutable();
        // The first insert swaps the shared empty list for an ArrayList sized for the 16-entry
        // limit.
        if (entryList.isEmpty() && !(entryList instanceof ArrayList)) {
            entryList = new ArrayList(16);
        }
        // This turns the search result into the insertion point (-3 becomes 2); a point of 16 or
        // more means the key exceeds all 16 listed keys and goes straight to the overflow.
        if ((n = -(++n)) >= 16) {
            return getOrCreateOverflowMap().put(comparable, object);
        }
        // A full list moves its largest entry to the overflow before inserting, so the list never
        // exceeds 16 entries.
        if (entryList.size() == 16) {
            MapEntry mapEntry = (MapEntry) entryList.remove(15);
            getOrCreateOverflowMap().put(mapEntry.key, mapEntry.value);
        }
        entryList.add(n, new MapEntry(this, comparable, object));
        return null;
    }

    @Override
    public Object get(Object object) {
        Comparable comparable = (Comparable) object;
        int n = binarySearchIndex(comparable);
        if (n >= 0) {
            return ((MapEntry) entryList.get(n)).value;
        }
        return overflowEntries.get(comparable);
    }

    public Object removeArrayEntry(int n) {
        checkMutable();
        Object object = ((MapEntry) entryList.remove(n)).value;
        if (!overflowEntries.isEmpty()) {
            // The overflow's first entry is its smallest key, so appending it at the end keeps the
            // list sorted.
            Iterator iterator = getOrCreateOverflowMap().entrySet().iterator();
            Map.Entry entry = (Map.Entry) iterator.next();
            entryList.add(new MapEntry(this, (Comparable) entry.getKey(), entry.getValue()));
            iterator.remove();
        }
        return object;
    }

    @Override
    public int hashCode() {
        // The sum of the list entries' hashes plus the overflow map's hash.
        int n = 0;
        int n2 = entryList.size();
        for (int i = 0; i < n2; ++i) {
            n += ((MapEntry) entryList.get(i)).hashCode();
        }
        if (overflowEntries.size() > 0) {
            n += overflowEntries.hashCode();
        }
        return n;
    }

    // ---- Map overrides / unsafe casting ----

    @Override public Object put(Object o, Object o1) {return putInternal((Comparable) o, o1);}
    @Override public Object remove(Object o) {
        checkMutable();
        Comparable comparable = (Comparable) o;
        int n = binarySearchIndex(comparable);
        if (n >= 0) {
            return removeArrayEntry(n);
        }
        // A key not in the list and an empty overflow means nothing to remove.
        if (overflowEntries.isEmpty()) {
            return null;
        }
        return overflowEntries.remove(comparable);
    }

    @Override public int size() {
        return entryList.size() + overflowEntries.size();
    }
}
