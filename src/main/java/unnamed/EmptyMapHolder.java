/*
 * Holds one shared empty map. The private constructor prevents instances.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/** The shared empty, read-only map. */
public final class EmptyMapHolder {
    public static final Map EMPTY = Collections.emptyMap();

    private EmptyMapHolder() {
    }
}
