/*
 * Abstract set whose mode decides which mutators work. In mode 1, add, addAll, clear, remove,
 * removeAll and retainAll all throw UnsupportedOperationException. In mode 0 they follow
 * AbstractSet, with removeAll using its own lookup strategy. Any other mode allows add, addAll,
 * clear and remove but refuses removeAll and retainAll.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class SwitchableSet extends AbstractSet {
    public final int mode;

    public SwitchableSet(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public boolean add(Object object) {
        switch (mode) {
            case 1:
                throw new UnsupportedOperationException();
            default:
                return super.add(object);
        }
    }

    @Override
    public boolean addAll(Collection collection) {
        switch (mode) {
            case 1:
                throw new UnsupportedOperationException();
            default:
                return super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        switch (mode) {
            case 1:
                throw new UnsupportedOperationException();
            default:
                super.clear();
                return;
        }
    }

    @Override
    public boolean remove(Object object) {
        switch (mode) {
            case 1:
                throw new UnsupportedOperationException();
            default:
                return super.remove(object);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (mode) {
            case 0:
                // getClass throws NullPointerException for a null argument before anything is
                // removed.
                collection.getClass();
                if (collection instanceof CountedCollection) {
                    // A CountedCollection is reduced to its distinct elements so that each element
                    // is tested only once.
                    collection = ((CountedCollection) collection).distinctElements();
                }
                // When the argument is a Set larger than this set, this set is scanned instead, so
                // 3 own elements against 100 argument elements cost 3 lookups.
                if ((collection instanceof Set) && (collection.size() > size())) {
                    boolean changed = false;
                    Iterator inner = iterator();
                    while (inner.hasNext()) {
                        if (collection.contains(inner.next())) {
                            // Removing through the iterator keeps the scan valid, so the subclass
                            // iterator must support remove.
                            inner.remove();
                            changed = true;
                        }
                    }
                    return changed;
                }
                boolean removed = false;
                Iterator item = collection.iterator();
                while (item.hasNext()) {
                    // The non-short-circuit | keeps removing the remaining elements after the
                    // first success.
                    removed = (remove(item.next())) | removed;
                }
                return removed;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (mode) {
            case 0:
                // Same null check as removeAll before delegating.
                collection.getClass();
                return super.retainAll(collection);
            default:
                throw new UnsupportedOperationException();
        }
    }
}
