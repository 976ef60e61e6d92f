/*
 * An immutable one-element set. The constructor refuses null, and the set then answers size,
 * membership, iteration, copying and hashing from that single element. Because the element can
 * never be null, contains and hashCode can call it directly.
 */
package unnamed;

import java.util.NoSuchElementException;

/** An immutable set of exactly one element; element and value both hold it. */
public final class WrappedSet<E> extends FixedSet<E> {
    public final E element;
    public final E value;

    public WrappedSet(E element) {
        if (element == null) {
            throw new NullPointerException();
        }
        this.element = element;
        this.value = element;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean contains(Object object) {
        return element.equals(object);
    }

    @Override
    public UnmodifiableIterator<E> iterator() {
        // The done flag makes the iterator yield the element exactly once, and a second next
        // throws NoSuchElementException.
        return new UnmodifiableIterator<E>() {
            boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public E next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                done = true;
                return element;
            }
        };
    }

    @Override
    public int copyIntoArray(int offset, Object[] dst) {
        // Writes the element at offset and returns the next free index, so offset 3 gives 4. dst
        // must have room at offset.
        dst[offset] = element;
        return offset + 1;
    }

    @Override
    public int hashCode() {
        // The set's hash is the hash of its only element.
        return element.hashCode();
    }

    @Override
    public String toString() {
        return "[" + element + ']';
    }
}
