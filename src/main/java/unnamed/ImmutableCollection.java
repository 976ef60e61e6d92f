/*
 * Base of the read-only collections. Subclasses supply iterator and size, and every mutating
 * method inherited from AbstractCollection is overridden as final to throw. asList and
 * copyIntoArray both walk the elements in iteration order, asList through toArray.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;

/** A collection that cannot be changed: every mutator throws UnsupportedOperationException. */
public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable {
    /**
     * A shared zero-length array; being empty, it holds nothing that could change.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public abstract UnmodifiableIterator<E> iterator();

    /** The elements as an immutable list, in iteration order. */
    public SourceSettings asList() {
        // toArray takes a snapshot through the iterator, so the list keeps the current iteration
        // order.
        Object[] elements = toArray();
        return SourceSettings.fromArray(elements.length, elements);
    }

    /** Whether this is a view of a larger collection (then a copy is made rather than reusing it). */
    public boolean isPartialView() {
        return false;
    }

    /** Copies the elements into dst from offset on; returns the offset after the last one. */
    public int copyIntoArray(int offset, Object[] dst) {
        // dst must have room for size() elements from offset on, or ArrayIndexOutOfBoundsException
        // is thrown partway through the copy.
        for (E element : this) {
            dst[offset++] = element;
        }
        return offset;
    }

    @Override
    public final boolean add(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection<? extends E> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection<?> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection<?> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
