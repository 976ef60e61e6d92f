/*
 * Exposes one multimap key's values as a List that writes straight through to delegate, the list
 * stored in multimap.map while it holds values. Calls that change the size keep multimap.totalSize
 * equal to the sum of all value lists and bump modCount, so open iterators of this view fail fast;
 * set changes neither.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * The values of one key of a multimap as a live list: changes go to the multimap, which keeps
 * its size right, drops the key when the list becomes empty and takes it back when a value is
 * added again.
 */
public class ListView extends AbstractList {
    public final AbstractMapMultimap multimap;
    public final Object key;
    public final List delegate;
    public final ListView ancestor;

    public ListView(AbstractMapMultimap multimap, Object key, List delegate, ListView ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    private void addToMapIfEmpty(boolean wasEmpty) {
        if (wasEmpty) {
            multimap.map.put(key, delegate);
        }
    }

    private void removeFromMapIfEmpty() {
        if (delegate.isEmpty()) {
            multimap.map.remove(key);
        }
    }

    @Override
    public Object get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Object set(int index, Object element) {
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        // Read before the insert, because only the change from empty to one element puts delegate
        // back into the map.
        boolean wasEmpty = delegate.isEmpty();
        delegate.add(index, element);
        multimap.totalSize++;
        modCount++;
        addToMapIfEmpty(wasEmpty);
    }

    @Override
    public Object remove(int index) {
        Object removed = delegate.remove(index);
        multimap.totalSize--;
        modCount++;
        // Drops the key once its last value is gone, so the map never keeps an empty list.
        removeFromMapIfEmpty();
        return removed;
    }

    @Override
    public void clear() {
        int count = delegate.size();
        // An empty clear returns early, leaving totalSize and modCount unchanged.
        if (count == 0) {
            return;
        }
        delegate.clear();
        // Subtracts the whole count at once; clearing 3 values lowers totalSize by 3.
        multimap.totalSize -= count;
        modCount++;
        removeFromMapIfEmpty();
    }
}
