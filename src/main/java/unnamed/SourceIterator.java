/*
 * Hands out owner.sources entries from index 0 up to, but not including, size, one entry per next
 * call.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields the first size sources of a ConcatenatedIterable in order, one Iterable per call.
 */
public final class SourceIterator implements Iterator {
    public final ConcatenatedIterable owner;
    public final int size;
    public int index;

    public SourceIterator(ConcatenatedIterable owner, int size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        // Going past the end throws NoSuchElementException rather than letting the array access
        // fail.
        if (index >= size) {
            throw new NoSuchElementException();
        }
        return owner.sources[index++];
    }
}
