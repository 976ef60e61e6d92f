/*
 * Runnable that calls drain on a FrameQueue while holding the queue's own monitor, so the drain
 * never overlaps other blocks synchronized on that queue.
 */
package unnamed;

/** Drains a frame queue when run (kind 0). */
public final class QueueDrainTask implements Runnable {
    public final FrameQueue queue;
    public final int kind;

    public QueueDrainTask(FrameQueue queue, int kind) {
        this.queue = queue;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (queue) {
            queue.drain();
        }
    }
}
