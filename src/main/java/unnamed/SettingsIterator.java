/*
 * Walks a shared array with a cursor that sits between elements. next reads at position and then
 * advances; previous steps back and then reads, so alternating the two returns the same element.
 * Indices at size or beyond are never reached, and every mutating operation throws.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A read-only list iterator over the first size elements of an array.
 */
public class SettingsIterator implements ListIterator<Object> {
    public final Object[] array;
    public final int size;
    /**
     * The constructor does not check this cursor. Example: with size 3 and position 1, next
     * returns array[1] and moves to 2, and previous then returns array[1] again.
     */
    public int position;

    public SettingsIterator(Object[] array, int size, int position) {
        this.array = array;
        this.size = size;
        this.position = position;
    }

    @Override
    public boolean hasNext() {
        return position < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return array[position++];
    }

    @Override
    public boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return array[--position];
    }

    @Override
    public int nextIndex() {
        return position;
    }

    @Override
    public int previousIndex() {
        // Gives -1 at the start, as ListIterator requires when there is no previous element.
        return position - 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }
}
