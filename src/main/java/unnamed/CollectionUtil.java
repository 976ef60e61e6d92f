/*
 * Gives size hints for any iterable, all derived from collectionSizeOrDefault, and also makes a
 * plain list copy.
 */
package unnamed;

import java.util.Collection;

/**
 * Capacity hints for new lists built from another iterable: its size when it is a collection,
 * else 10.
 */
public final class CollectionUtil {
    private CollectionUtil() {}

    public static int collectionSizeOrDefault(Object iterable) {
        // Only a Collection reports its size; any other iterable, and also null, gives 10, while
        // an empty list gives 0.
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

    /**
     * This method and the wrappers below all return collectionSizeOrDefault unchanged, so they
     * always agree.
     */
    public static int capacityFor(Object iterable) {
        return collectionSizeOrDefault(iterable);
    }

    /** A new list with the elements of collection, in its iteration order. */
    public static java.util.List copyOf(Collection collection) {
        // A new ArrayList, so later changes to collection do not reach the returned list.
        return new java.util.ArrayList(collection);
    }

    public static int estimateSize(Object iterable) {
        return collectionSizeOrDefault(iterable);
    }

    public static int initialCapacity(Object iterable) {
        return collectionSizeOrDefault(iterable);
    }

    public static int sizeHint(Object iterable) {
        return collectionSizeOrDefault(iterable);
    }

    public static int sizeOf(Object iterable) {
        return collectionSizeOrDefault(iterable);
    }

    public static int sizeOrDefault(Object iterable) {
        return collectionSizeOrDefault(iterable);
    }
}
