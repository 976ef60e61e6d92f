/*
 * Adds reverse, subList and copyIntoArray to immutable lists built on get and size. reverse and
 * subList return views that read through to the backing list, and both return this when no new
 * view is needed.
 */
package unnamed;

/** An immutable list with views: reverse and subList share the elements instead of copying. */
public abstract class ImmutableList<E> extends SourceSettings {
    /** This list in reverse order. */
    public ImmutableList reverse() {
        // A list of zero or one element reads the same backwards, so no view is made.
        return size() <= 1 ? this : new ReversedImmutableList(this);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        java.util.Objects.checkFromToIndex(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // A range covering the whole list, such as subList(0, size()), returns this.
        if (length == size()) {
            return this;
        }
        // A SubList of a SubList wraps it, adding one more offset per get.
        return new SubList(this, fromIndex, length);
    }

    /** Copies the elements into dst from offset on; returns the offset after the last one. */
    public int copyIntoArray(int offset, Object[] dst) {
        int size = size();
        for (int i = 0; i < size; i++) {
            dst[offset + i] = get(i);
        }
        return offset + size;
    }

    /** The elements from offset on, length of them, of another list. */
    static final class SubList extends ImmutableList {
        final ImmutableList list;
        final int offset;
        final int length;

        SubList(ImmutableList list, int offset, int length) {
            this.list = list;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public Object get(int index) {
            // The index is checked against this view's length, so no element outside the range is
            // reachable.
            java.util.Objects.checkIndex(index, length);
            return list.get(index + offset);
        }

        @Override
        public int size() {
            return length;
        }
    }
}
