/*
 * One read-only iterator class serves three behaviours chosen by kind. Kind 0 walks a Kotlin
 * AbstractList by index. Kind 1 walks an Object array. Any other kind wraps an iterator and yields
 * each element paired with its zero-based position as an IndexedValue. Every remove call throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IndexedIterator implements Iterator {
    /**
     * Holds the next position to read, and for the wrapping kind the number of elements returned
     * so far.
     */
    public int index;
    public final int kind;
    public final Object source;

    /**
     * Fixes the wrapping kind and rejects a null source through getClass.
     */
    public IndexedIterator(Iterator source) {
        this.kind = 2;
        source.getClass();
        this.source = source;
    }

    /**
     * The kind is not checked, so any value other than 0 or 1 treats the source as an Iterator.
     */
    public IndexedIterator(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((kotlin.collections.AbstractList) this.source).getSize();
            case 1:
                return this.index < ((Object[]) this.source).length;
            default:
                return ((Iterator) this.source).hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int i = this.index;
                this.index = i + 1;
                return ((kotlin.collections.AbstractList) this.source).get(i);
            case 1:
                Object[] objArr = (Object[]) this.source;
                // Bounds are left to the array access. On failure the index is stepped back, so
                // with length 3 and index 3 every further call fails the same way.
                try {
                    return objArr[this.index++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                int i3 = this.index;
                this.index = i3 + 1;
                // The counter is an int. After the call that returns position Integer.MAX_VALUE it
                // wraps to a negative value, and the next call throws here.
                if (i3 < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                return new kotlin.collections.IndexedValue(i3, ((Iterator) this.source).next());
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
