/*
 * Read-only reversed view of a backing ImmutableList that maps view index i to backing index
 * size-1-i without copying; reverse returns the backing list itself.
 */
package unnamed;

public final class ReversedImmutableList extends ImmutableList {
    public final transient ImmutableList list;

    public ReversedImmutableList(ImmutableList immutableList) {
        this.list = immutableList;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.list.contains(obj);
    }

    @Override
    public final ImmutableList reverse() {
        return this.list;
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        ImmutableList immutableList = this.list;
        ProfileUtils.checkRangeBounds(i, i2, immutableList.size());
        // The range is mirrored and then reversed. For example, with size 5, subList(1,3) takes
        // backing subList(2,4), reversed, which yields the original elements 3 and 2.
        return immutableList.subList(immutableList.size() - i2, immutableList.size() - i).reverse();
    }

    @Override
    public final Object get(int i) {
        ImmutableList immutableList = this.list;
        ProfileUtils.checkElementIndex(i, immutableList.size());
        // For example, with size 5, get(0) returns backing element 4.
        return immutableList.get((immutableList.size() - 1) - i);
    }

    @Override
    public final int indexOf(Object obj) {
        ImmutableList immutableList = this.list;
        // The first match in the reversed view is the last match in the backing list, so
        // lastIndexOf is mirrored; lastIndexOf below mirrors indexOf the same way.
        int lastIndexOf = immutableList.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return (immutableList.size() - 1) - lastIndexOf;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        ImmutableList immutableList = this.list;
        int indexOf = immutableList.indexOf(obj);
        if (indexOf >= 0) {
            return (immutableList.size() - 1) - indexOf;
        }
        return -1;
    }

    @Override
    public final int size() {
        return this.list.size();
    }
}
