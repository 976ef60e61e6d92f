/*
 * Wraps arrays as read-only lists.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Read-only lists.
 */
public final class Lists {
    private Lists() {}

    public static List listOf(Object[] elements) {
        // An empty array gives the shared empty list; otherwise the result is a read-only view
        // backed by the array, so later writes to the array show through.
        return elements.length == 0 ? Collections.emptyList() : Collections.unmodifiableList(Arrays.asList(elements));
    }
}
