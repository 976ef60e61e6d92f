/*
 * Throws from a single call, so a caller can fail an index check in one statement.
 */
package unnamed;

/**
 * Index failures.
 */
public final class IndexErrors {
    private IndexErrors() {
    }

    /** Always throws IndexOutOfBoundsException with the message. */
    public static void outOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
