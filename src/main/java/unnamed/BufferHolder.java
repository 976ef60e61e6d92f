/*
 * A mutable slot through which the free input buffer is passed once it becomes available.
 */
package unnamed;

/** Holds the buffer an input frame is put in once one is free (null until then). */
public final class BufferHolder {
    public Object buffer;
}
