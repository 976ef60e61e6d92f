/*
 * Forwards a map sizing request unchanged to MapUtils.capacity.
 */
package unnamed;

public final class CapacityUtils {
    private CapacityUtils() {
    }

    public static int mapCapacity(int expectedSize) {
        return MapUtils.capacity(expectedSize);
    }
}
