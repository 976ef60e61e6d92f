/*
 * Static int-array helper. pack returns a fresh array, so pack(1, 2) gives [1, 2] and pack() gives
 * an empty array.
 */
package unnamed;

/**
 * Small int-array helpers.
 */
public final class ValueLists {
    private ValueLists() {
    }

    /** The values as a new array, in argument order. */
    public static int[] pack(int... values) {
        return values.clone();
    }
}
