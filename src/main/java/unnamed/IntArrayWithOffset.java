/*
 * Wraps an int array with a logical length. Element access, equality, hashing and toString only
 * look at indices below length, and create prepends a 0 to the given values.
 */
package unnamed;

import java.io.Serializable;

public final class IntArrayWithOffset implements Serializable {
    public static final IntArrayWithOffset EMPTY = new IntArrayWithOffset(0, new int[0]);

    public final int[] values;

    public final int length;

    /**
     * length is taken as given, and get and equals treat indices below it as valid.
     */
    public IntArrayWithOffset(int length, int[] values) {
        this.values = values;
        this.length = length;
    }

    /**
     * The backing array is one longer than the input, with 0 at index 0; e.g. create(4, 7) stores
     * [0, 4, 7] with length 3.
     */
    public static IntArrayWithOffset create(int... values) {
        // The limit keeps values.length + 1 from overflowing int.
        MediaExportSupport.checkArgumentObject("the total number of elements must fit in an int", values.length <= 2147483646);
        int[] values2 = new int[values.length + 1];
        values2[0] = 0;
        System.arraycopy(values, 0, values2, 1, values.length);
        return new IntArrayWithOffset(values2.length, values2);
    }

    /**
     * Bounds are checked against length, not values.length.
     */
    public final int get(int index) {
        MediaExportSupport.checkElementIndex(index, this.length);
        return this.values[index];
    }

    @Override
    public final boolean equals(Object obj) {
        int i;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntArrayWithOffset)) {
            return false;
        }
        IntArrayWithOffset other = (IntArrayWithOffset) obj;
        if (other.length != this.length) {
            return false;
        }
        for (i = 0; i < this.length; i++) {
            if (get(i) != other.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Same recurrence as Arrays.hashCode over the first length elements; e.g. [0, 4, 7] gives
        // 31, then 965, then 29922.
        int hash = 1;
        int i;
        for (i = 0; i < this.length; i++) {
            hash = (hash * 31) + this.values[i];
        }
        return hash;
    }

    @Override
    public final String toString() {
        if (this.length == 0) {
            return "[]";
        }
        // Initial capacity assumes about five characters per element, and the builder grows if
        // more are needed.
        StringBuilder builder = new StringBuilder(this.length * 5);
        builder.append('[');
        builder.append(this.values[0]);
        int i = 1;
        while (i < this.length) {
            builder.append(", ");
            builder.append(this.values[i]);
            i++;
        }
        builder.append(']');
        return builder.toString();
    }
}
