/*
 * A Task that lowers a CountDownLatch when its turn comes, letting a thread blocked in await
 * continue.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * The GL task releaseAndWait queues last: it counts the latch down, so the waiting caller learns
 * that every task before it has run.
 */
public final class CountDownTask extends Task {
    public final GlExecutor executor;
    public final int kind;
    public final CountDownLatch latch;

    public CountDownTask(GlExecutor executor, int kind, CountDownLatch latch) {
        this.executor = executor;
        this.kind = kind;
        this.latch = latch;
    }

    @Override
    public final void run() {
        // Each run lowers the count by one; await returns once the count reaches zero.
        this.latch.countDown();
    }
}
