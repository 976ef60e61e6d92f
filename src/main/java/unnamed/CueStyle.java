/*
 * Carries only the pen size code, stored unchecked.
 */
package unnamed;

/**
 * The pen attributes of caption text; size is the pen size (0 small, 1 standard, 2 large).
 */
public final class CueStyle {
    public final int size;

    public CueStyle(int size) {
        this.size = size;
    }
}
