/*
 * Creates plain threads named with the prefix and a counter, starting at 0, that is read before it
 * is incremented.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class FlutterThreadFactory implements ThreadFactory {
    public int threadCount;

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = new Thread(runnable);
        newThread.setName("flutter-worker-" + threadCount++);
        return newThread;
    }
}
