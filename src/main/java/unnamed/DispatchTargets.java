/*
 * Holds the shared target constants. DEFAULT is a single anonymous instance that is compared by
 * identity, and its toString only names it in logs.
 */
package unnamed;

/** The dispatch targets tasks can be scheduled on. */
public final class DispatchTargets {
    /** The default target: the registry's own thread. */
    public static final DispatchTarget DEFAULT = new DispatchTarget() {
        @Override
        public String toString() {
            return "DispatchTargets.DEFAULT";
        }
    };

    private DispatchTargets() {
    }
}
