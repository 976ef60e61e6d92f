/*
 * Holds one shared sentinel that is compared by identity. The class cannot be instantiated.
 */
package unnamed;

/** The tombstone a long-keyed sparse map leaves in a removed entry's value slot. */
public final class SparseMarkers {
    public static final Object REMOVED = new Object();

    private SparseMarkers() {
    }
}
