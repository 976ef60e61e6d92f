/*
 * ListIterator view that applies a mapped list's function to each element read from a backing
 * ListIterator. kind selects which list type source is cast to. Position queries and previous
 * delegate to backing, with previous mapping its element the same way. add and set throw
 * UnsupportedOperationException, so the view cannot be changed through it.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class MappingListIterator extends TransformingIterator implements ListIterator {

    public final int kind;
    public final AbstractList source;

    public MappingListIterator(AbstractList source, ListIterator iterator, int kind) {
        super(iterator);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object transform(Object value) {
        // kind 0 expects a SequentialMappedList and any other value a RandomAccessMappedList. A
        // mismatch throws ClassCastException.
        switch (kind) {
            case 0: {
                SequentialMappedList mapped = (SequentialMappedList)source;
                return mapped.function.apply(value);
            }
            default: {
                RandomAccessMappedList mapped = (RandomAccessMappedList)source;
                return mapped.function.apply(value);
            }
        }
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator)backing).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator)backing).nextIndex();
    }

    @Override
    public final Object previous() {
        Object element = ((ListIterator)backing).previous();
        return this.transform(element);
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator)backing).previousIndex();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
