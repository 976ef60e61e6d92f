/*
 * Answers membership for a fixed set of elements. contains probes the table, and iteration and
 * copying walk the elements array in order.
 */
package unnamed;

/**
 * An immutable set of several elements (or none, EMPTY): elements in insertion order, and an open
 * addressing table (its length mask + 1) that contains probes from the smeared hash; hashSum is
 * the set's hash code.
 */
public final class EmptyImmutableList<E> extends FixedSet<E> {
    /**
     * EMPTY has a zero-length table, so contains returns false without probing.
     */
    public static final EmptyImmutableList EMPTY = new EmptyImmutableList(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);

    public final int hashSum;
    public final int mask;
    public final int size;
    public final Object[] elements;
    public final Object[] table;

    public EmptyImmutableList(int hashSum, int mask, int size, Object[] elements, Object[] table) {
        this.hashSum = hashSum;
        this.mask = mask;
        this.size = size;
        this.elements = elements;
        this.table = table;
    }

    /** Spreads the bits of a hash code so that nearby codes land apart in the table. */
    public static int smear(int hashCode) {
        // The result is masked by the caller, so only its low bits pick the starting slot.
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean contains(Object target) {
        // A null target is never a member, and an empty table means there is nothing to probe.
        if (target == null || table.length == 0) {
            return false;
        }
        // This is linear probing: each miss moves to the next slot, wrapping through the mask. The
        // search ends only at a null slot or a match, so the table must keep at least one null
        // slot.
        for (int probe = smear(target.hashCode()); ; probe++) {
            Object candidate = table[probe & mask];
            if (candidate == null) {
                return false;
            }
            if (candidate.equals(target)) {
                return true;
            }
        }
    }

    @Override
    public UnmodifiableIterator<E> iterator() {
        return new AbstractIndexedListIterator<E>(size, 0) {
            @Override
            public E getElement(int index) {
                return (E) elements[index];
            }
        };
    }

    @Override
    public int copyIntoArray(int offset, Object[] dst) {
        // dst must have room for size elements from offset, or arraycopy throws. The returned
        // value is the next free index.
        System.arraycopy(elements, 0, dst, offset, size);
        return offset + size;
    }

    @Override
    public int hashCode() {
        // The stored hashSum is returned as given and is not recomputed from the elements.
        return hashSum;
    }
}
