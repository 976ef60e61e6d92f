/*
 * Read-only ListIterator that moves a cursor from 0 up to a size fixed at construction, fetching
 * each element from the ListCopier by index; add and set always throw.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends UnmodifiableIterator implements ListIterator {
    /**
     * Captured once, so later changes to the list's size do not move the iteration bounds.
     */
    public final int size;
    /**
     * The cursor sits between elements: next returns the element at index and then advances, and
     * previous steps back first and then returns. For example, with size 3 and index 3, hasNext is
     * false and previous returns element 2, leaving index 2.
     */
    public int index;
    public final ListCopier list;

    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.index;
        this.index = i + 1;
        return getElement(i);
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.index;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int i = this.index - 1;
        this.index = i;
        return getElement(i);
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    public IndexedListIterator(ListCopier listCopier, int i) {
        super(2);
        int size = listCopier.size();
        // The start index is validated against the size before it is stored.
        ConditionUtils.checkPositionIndex(i, size);
        this.size = size;
        this.index = i;
        this.list = listCopier;
    }
}
