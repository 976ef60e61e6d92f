/*
 * Holds one shared AtomicHelper created when the class loads; the class cannot be instantiated.
 */
package unnamed;

/**
 * Process-wide choices of the futures: INSTANCE is the compare-and-set helper their waiter,
 * listener and value fields are updated with.
 */
public final class FeatureFlags {
    public static final AtomicHelper INSTANCE = new FieldUpdaterAtomicHelper();

    private FeatureFlags() {
    }
}
