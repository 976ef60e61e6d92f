/*
 * Formats identity hash codes for debug text. For example, an identity hash code of 255 yields ff,
 * and two equal objects can give different strings.
 */
package unnamed;

/** Strings for debug output. */
public final class DebugStrings {
    private DebugStrings() {
    }

    /** The identity hash code of object in hex, as its address stands in toString output. */
    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
