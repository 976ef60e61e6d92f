/*
 * Three names for one null-safe test: two nulls are equal, a null and a non-null are not, and
 * otherwise first.equals(second) decides.
 */
package unnamed;

/** Null-safe equality (Kotlin's ==). */
public final class Equality {
    private Equality() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean nullSafeEquals(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean same(Object first, Object second) {
        return areEqual(first, second);
    }
}
