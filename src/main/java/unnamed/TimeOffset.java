/*
 * An immutable holder for one offset, fixed when the object is built.
 */
package unnamed;

/**
 * A byte offset added to the positions of a wrapped seek map (the start of the embedded stream).
 */
public final class TimeOffset {
    public final long offsetUs;

    public TimeOffset(long offsetUs) {
        this.offsetUs = offsetUs;
    }
}
