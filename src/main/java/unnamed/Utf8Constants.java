/*
 * Holds one shared constant; the private constructor blocks instantiation.
 */
package unnamed;

/** UTF-8 constants. */
public final class Utf8Constants {
    /** The most bytes one UTF-16 char takes in UTF-8 (a surrogate pair takes 4 for 2 chars). */
    public static final int value = 3;

    private Utf8Constants() {
    }
}
