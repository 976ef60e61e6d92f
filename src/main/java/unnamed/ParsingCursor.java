/*
 * Mutable read offset that parsing code advances in place.
 */
package unnamed;

/**
 * A read position moved along a byte structure while parsing it.
 */
public final class ParsingCursor {
    public int position;
}
