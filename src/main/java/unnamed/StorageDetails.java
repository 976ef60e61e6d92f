/*
 * Holder of shared detail maps; NONE is an immutable empty map, so any put on it throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Detail maps attached to a StorageException.
 */
public final class StorageDetails {
    /** No details; the failure's stage then reads as "storage". */
    public static final Map NONE = Collections.emptyMap();

    private StorageDetails() {
    }
}
