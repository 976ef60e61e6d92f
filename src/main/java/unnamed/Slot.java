/*
 * Pairs a queue of pending inputs with a mutable closed flag. The queue is an ArrayDeque, so it
 * rejects null elements.
 */
package unnamed;

import java.util.ArrayDeque;

/** One input slot: the inputs waiting in it, and whether it was closed. */
public final class Slot {
    public final ArrayDeque pending = new ArrayDeque();
    public boolean closed;
}
