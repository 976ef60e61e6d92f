/*
 * Both methods lock the pool, which keeps at most capacity arrays, newest first.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * Keeps up to capacity int arrays for reuse.
 */
public final class IntBufferPool {
    public final int capacity;
    public final ArrayDeque pool = new ArrayDeque();

    public IntBufferPool(int capacity) {
        this.capacity = capacity;
    }

    /** A pooled array of at least size ints, or a new one. */
    public final synchronized int[] take(int size) {
        int[] buffer = (int[]) this.pool.pollFirst();
        // Only the head array is tried. If it is shorter than size, it is dropped and a new array
        // is made; for example, a pooled length of 8 with size 10 gives new int[10].
        return buffer != null && buffer.length >= size ? buffer : new int[size];
    }

    public final synchronized void release(int[] buffer) {
        if (this.pool.size() < this.capacity) {
            // When the pool is full, the released array is simply discarded.
            this.pool.addFirst(buffer);
        }
    }
}
