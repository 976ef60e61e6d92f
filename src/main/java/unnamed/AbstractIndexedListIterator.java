/*
 * Turns access by position into a two-way list iterator. A subclass supplies only getElement,
 * while next and previous move one cursor between 0 and size and fetch through it. The changing
 * methods always throw, so the iterator never alters what it walks.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Read-only list iterator over positions 0 to size - 1, fetching each element through getElement.
 */
public abstract class AbstractIndexedListIterator<E> extends UnmodifiableIterator<E> implements ListIterator<E> {
    public final int size;
    /**
     * The cursor, always between 0 and size: next reads at it and then moves up, and previous
     * moves down and then reads.
     */
    public int index;

    public abstract E getElement(int i);

    /**
     * Takes size first, then the starting cursor, which must pass the position check against size.
     * A start equal to size leaves the iterator at the end.
     */
    public AbstractIndexedListIterator(int i, int i2) {
        super(0);
        MediaExportSupport.checkPositionIndex(i2, i);
        this.size = i;
        this.index = i2;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    /**
     * The cursor sits between elements, so next followed by previous returns the same element
     * twice.
     */
    @Override
    public final E next() {
        if (hasNext()) {
            int i = this.index;
            this.index = i + 1;
            return getElement(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final E previous() {
        if (hasPrevious()) {
            int i = this.index - 1;
            this.index = i;
            // Example: with size 3 and index 2, previous returns element 1 and leaves index at 1,
            // so nextIndex is then 1.
            return getElement(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // Returns -1 at the start, as ListIterator requires.
        return this.index - 1;
    }

    @Override
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }
}
