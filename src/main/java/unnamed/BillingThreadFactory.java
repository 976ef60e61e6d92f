/*
 * Names each thread made by the default factory PlayBillingLibrary-N, with N counting up from 1.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger(1);
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public BillingThreadFactory(BillingLauncher client) {
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread newThread = this.defaultFactory.newThread(r);
        // getAndIncrement hands out the number atomically, so concurrent callers get distinct
        // names: the first thread is PlayBillingLibrary-1, the next PlayBillingLibrary-2.
        newThread.setName("PlayBillingLibrary-" + this.threadCount.getAndIncrement());
        return newThread;
    }
}
