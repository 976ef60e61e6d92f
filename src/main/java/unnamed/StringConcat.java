/*
 * Joins three strings with +, so a null part appears as "null".
 */
package unnamed;

/** String joining. */
public final class StringConcat {
    private StringConcat() {}

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
