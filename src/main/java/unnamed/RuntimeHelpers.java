/*
 * Static bounds checks in the style of java.util collections, plus a forwarder that closes a
 * resource after a possible failure.
 */
package unnamed;

import java.io.Closeable;

public final class RuntimeHelpers {
    private RuntimeHelpers() {
    }

    public static void checkElementIndex(int index, int size) {
        // Valid indices are 0 to size - 1, so a size of 0 rejects every index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkRangeIndices(int fromIndex, int toIndex, int size) {
        // toIndex may equal size because it is an exclusive end. Bounds are checked before order,
        // so from=5, to=3, size=2 throws IndexOutOfBoundsException rather than
        // IllegalArgumentException.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    public static void closeFinally(Closeable resource, Throwable failure) {
        CloseableUtil.closeFinally(resource, failure);
    }
}
