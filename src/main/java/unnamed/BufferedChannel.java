/*
 * A non-suspending FIFO channel in which every operation synchronizes on the instance, so senders
 * and receivers on several threads see one consistent buffer and closed flag.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * A buffered channel (the coroutine library's BufferedChannel): holds up to capacity elements in
 * arrival order. Capacity 0 is a rendezvous channel, which buffers nothing; Integer.MAX_VALUE is
 * unlimited. trySend reports false when the buffer is full, tryReceive returns null when empty.
 */
public class BufferedChannel {
    public final int capacity;
    protected final ArrayDeque<Object> buffer = new ArrayDeque<>();
    protected boolean closed;

    public BufferedChannel(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Invalid channel capacity: " + capacity + ", should be >=0");
        }
        this.capacity = capacity;
    }

    public synchronized boolean trySend(Object element) {
        // With capacity 0 the size check always fails, so nothing is ever buffered; a closed
        // channel also refuses every send.
        if (closed || buffer.size() >= capacity) {
            return false;
        }
        buffer.addLast(element);
        return true;
    }

    public synchronized Object tryReceive() {
        // Closing does not block receiving, so elements sent before close can still be drained;
        // null means the buffer is empty.
        return buffer.pollFirst();
    }

    public synchronized boolean close() {
        // Only the call that actually closed the channel returns true, so repeated closes can be
        // told apart.
        boolean wasOpen = !closed;
        closed = true;
        return wasOpen;
    }

    public synchronized boolean isClosedForSend() {
        return closed;
    }

    public synchronized boolean isEmpty() {
        return buffer.isEmpty();
    }
}
