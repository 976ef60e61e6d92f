/*
 * Start modes for a coroutine's block; isLazy is true only for LAZY.
 */
package unnamed;

/**
 * How a coroutine's block is started (CoroutineStart): DEFAULT dispatches it at once, LAZY waits
 * until it is asked for, ATOMIC dispatches it without a chance to cancel before it runs, and
 * UNDISPATCHED runs it on the calling thread until its first suspension.
 */
public enum CoroutineStartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;

    public boolean isLazy() {
        return this == LAZY;
    }
}
