/*
 * Base for immutable lists that hold no nulls. The factories check arrays and wrap them in
 * ColorTransfer, copyOf returns an existing instance instead of copying it, and every mutator
 * throws UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * An immutable list (no null elements). The array-backed kind is ColorTransfer; builders collect
 * elements for one.
 */
public abstract class SourceSettings extends AbstractList<Object> implements RandomAccess {
    /** The iterator of an empty list. */
    public static final SettingsIterator EMPTY_ITERATOR = new SettingsIterator(new Object[0], 0, 0);

    /** The settings holder the lists share; it holds nothing until a value is set (current is the same). */
    public static final SettingsHolder EMPTY_HOLDER = new SettingsHolder(null);
    public static final SettingsHolder current = EMPTY_HOLDER;

    /**
     * builder, createBuilder and newListBuilder each return a new, independent ListBuilder.
     */
    public static ListBuilder builder() {
        return new ListBuilder();
    }

    public static ListBuilder createBuilder() {
        return new ListBuilder();
    }

    public static ListBuilder newListBuilder() {
        return new ListBuilder();
    }

    public static SourceSettings of(Object element) {
        // A null element throws NullPointerException with the message "at index 0".
        return fromArray(1, new Object[] {element});
    }

    public static SourceSettings listOf(Object element) {
        return of(element);
    }

    /** The list of the first length elements of array (which must not be changed afterwards). */
    public static SourceSettings fromArray(int length, Object[] array) {
        // A zero length returns the shared empty list without reading array at all, so even a null
        // array is accepted in that case.
        if (length == 0) {
            return ColorTransfer.EMPTY;
        }
        // Only the first length slots are checked, and anything beyond length is ignored. For
        // example, length 2 on [a, null, c] fails at index 1.
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return new ColorTransfer(array, length);
    }

    /** An immutable copy of elements (the same list when it is already immutable). */
    public static SourceSettings copyOf(java.util.Collection<?> elements) {
        if (elements instanceof SourceSettings) {
            return (SourceSettings) elements;
        }
        return ColorTransfer.copyOf(elements);
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        // The returned iterator walks a toArray snapshot, starting at index.
        ConditionUtils.checkPositionIndex(index, size());
        return new SettingsIterator(toArray(), size(), index);
    }

    @Override
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }
}
