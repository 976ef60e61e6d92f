/*
 * A static forwarder to Equality.areEqual that adds nothing of its own.
 */
package unnamed;

public final class NullSafe {
    private NullSafe() {
    }

    public static boolean equal(Object first, Object second) {
        return Equality.areEqual(first, second);
    }
}
