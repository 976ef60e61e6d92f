/*
 * Makes a send to BufferedChannel that never waits: when the buffer is full, the overflow strategy
 * settles the send, and the whole send runs under the instance lock.
 */
package unnamed;

/**
 * A buffered channel that never suspends a sender (the coroutine library's
 * ConflatedBufferedChannel): when the buffer is full, DROP_OLDEST removes the oldest element to
 * make room, DROP_LATEST discards the new one. Either way the send counts as delivered.
 */
public class ConflatedBufferedChannel extends BufferedChannel {
    public final OverflowStrategy onBufferOverflow;

    public ConflatedBufferedChannel(int capacity, OverflowStrategy onBufferOverflow) {
        super(capacity);
        // SUSPEND is rejected, so trySend only ever sees DROP_OLDEST or DROP_LATEST.
        // super(capacity) has already run before these checks.
        if (onBufferOverflow == OverflowStrategy.SUSPEND) {
            throw new IllegalArgumentException("This implementation does not support suspension for senders, use BufferedChannel instead");
        }
        if (capacity < 1) {
            throw new IllegalArgumentException("Buffered channel capacity must be at least 1, but " + capacity + " was specified");
        }
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    public synchronized boolean trySend(Object element) {
        // A closed channel is the only case where trySend returns false.
        if (closed) {
            return false;
        }
        // With capacity 2 and buffer [a, b], sending c under DROP_OLDEST gives [b, c]. Under
        // DROP_LATEST the buffer stays [a, b], yet trySend still returns true.
        if (buffer.size() >= capacity) {
            if (onBufferOverflow == OverflowStrategy.DROP_LATEST) {
                return true;
            }
            buffer.pollFirst();
        }
        buffer.addLast(element);
        return true;
    }
}
