package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * An immutable list copied from a collection at one point: later changes to the source are not
 * seen. copy and copyOf make one.
 */
public final class ListCopier extends AbstractList implements RandomAccess {
    private final Object[] elements;

    private ListCopier(Object[] elements) {
        this.elements = elements;
    }

    public static ListCopier copy(Collection source) {
        Object[] array = source.toArray();
        for (Object element : array) {
            if (element == null) {
                throw new NullPointerException("at index " + java.util.Arrays.asList(array).indexOf(null));
            }
        }
        return new ListCopier(array);
    }

    public static ListCopier copyOf(Collection source) {
        if (source instanceof ListCopier) {
            return (ListCopier) source;
        }
        return copy(source);
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= elements.length) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + elements.length);
        }
        return elements[index];
    }

    @Override
    public final int size() {
        return elements.length;
    }
}
