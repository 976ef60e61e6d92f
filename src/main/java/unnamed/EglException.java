/*
 * A checked exception with only a message, so callers must catch or declare it.
 */
package unnamed;

/**
 * Thrown when an EGL or OpenGL call fails.
 */
public class EglException extends Exception {
    public EglException(String message) {
        super(message);
    }
}
