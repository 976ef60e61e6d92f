/*
 * Marks a channel cell whose waiter is being resumed by buffer expansion, and keeps the original
 * waiter reachable.
 */
package unnamed;

/**
 * A cell state: a waiter that is being resumed by buffer expansion, wrapping the waiter.
 */
public final class BufferWaiter {
    public final Object waiter;

    public BufferWaiter(Object waiter) {
        this.waiter = waiter;
    }
}
