/*
 * Thin wrappers over System.arraycopy that take an end index instead of a length.
 */
package unnamed;

/** Copies a range of one array into another (the two may be the same array). */
public final class ArrayCopyUtils {
    private ArrayCopyUtils() {
    }

    /** Copies source[startIndex, endIndex) to destination from destinationOffset on. */
    public static void copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        // Length is endIndex - startIndex. An end before the start gives a negative length, which
        // System.arraycopy rejects with IndexOutOfBoundsException. Overlapping ranges within one
        // array copy correctly.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    /** Copies source[startIndex, endIndex) to destination from destinationOffset on. */
    public static void copyObjects(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
