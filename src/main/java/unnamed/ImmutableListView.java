/*
 * An immutable list backed directly by the array passed in; changes the array's owner makes show
 * through.
 */
package unnamed;

/** An immutable list over an array it does not copy; its iterators are read-only. */
public class ImmutableListView<E> extends ImmutableList<E> {
    public final Object[] elements;

    public ImmutableListView(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        java.util.Objects.checkIndex(index, elements.length);
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }

    @Override
    public AbstractIndexedListIterator listIterator(int index) {
        // The iterator starts at index and fetches through get, so the bounds checks still apply.
        return new AbstractIndexedListIterator(size(), index) {
            @Override
            public Object getElement(int i) {
                return get(i);
            }
        };
    }

    @Override
    public int copyIntoArray(int offset, Object[] dst) {
        // One bulk copy instead of a per-element loop; dst needs room for elements.length slots
        // from offset.
        System.arraycopy(elements, 0, dst, offset, elements.length);
        return offset + elements.length;
    }
}
