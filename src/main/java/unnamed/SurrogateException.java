/*
 * A subtype of IllegalArgumentException carrying only a message, so handlers of
 * IllegalArgumentException catch it too.
 */
package unnamed;

/**
 * Thrown when a string has a lone surrogate character, which cannot be encoded as UTF-8.
 */
public final class SurrogateException extends IllegalArgumentException {
    public SurrogateException(String message) {
        super(message);
    }
}
