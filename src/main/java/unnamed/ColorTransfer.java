/*
 * Builds an immutable list from a copy of its input. The factories copy the elements into a fresh
 * array, reject null elements and hand back one shared empty instance for empty input; get and
 * size then read that array.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;

/**
 * An immutable list backed by an array (size is its length). EMPTY and DEFAULT are the empty
 * list.
 */
public final class ColorTransfer extends SourceSettings {
    public static final ColorTransfer EMPTY = new ColorTransfer(new Object[0], 0);
    public static final ColorTransfer DEFAULT = EMPTY;

    public final Object[] array;
    public final int size;

    public ColorTransfer(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    public static ColorTransfer of(Object... elements) {
        return copyOf(Arrays.asList(elements));
    }

    public static ColorTransfer copyOf(Collection<?> elements) {
        // Every empty input returns the same EMPTY instance, so no empty array is allocated per
        // call.
        if (elements.isEmpty()) {
            return EMPTY;
        }
        // toArray yields a new array, so later changes to the source collection do not reach this
        // list.
        Object[] copy = elements.toArray();
        for (Object element : copy) {
            if (element == null) {
                throw new NullPointerException("null element in immutable list");
            }
        }
        return new ColorTransfer(copy, copy.length);
    }

    @Override
    public Object get(int index) {
        // Bounds are checked against size, not against the array length.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
