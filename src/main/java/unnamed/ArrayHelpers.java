/*
 * Exposes an array as a fixed-size List backed by that array: writes go through to the array, and
 * adding or removing throws.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }
}
