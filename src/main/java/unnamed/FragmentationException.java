/*
 * A checked exception with no message or cause; its type alone signals the failure.
 */
package unnamed;

/** Thrown when a video frame header uses a coding feature the header parser does not handle. */
public final class FragmentationException extends Exception {
    public FragmentationException() {
        super();
    }
}
