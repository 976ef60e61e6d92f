/*
 * Feeds per-transfer byte counts into each registered CachePool so it can build a bandwidth
 * estimate. A transfer is expected to run onTransferStart, then any number of addTransferredBytes
 * calls, then onTransferEnd; the RequestSpec held in source links those calls. Each listener's
 * counters change only inside a lock on that listener, so monitors sharing one pool don't
 * interleave their updates. When countBytes is false, no callback changes any listener.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;

public abstract class AbstractTransferMonitor
        implements ByteSource {
    /**
     * Tracks the size of listeners; every loop below iterates up to this count.
     */
    public int listenerCount;
    public RequestSpec source;
    public final boolean countBytes;
    public final ArrayList listeners;

    public AbstractTransferMonitor(boolean bl) {
        this.countBytes = bl;
        this.listeners = new ArrayList<>(1);
    }

    /**
     * A pool that is already registered is ignored, so it never receives a callback twice and
     * listenerCount stays equal to the list size.
     */
    @Override
    public final void addListener(CachePool cachePool) {
        ArrayList listeners = this.listeners;
        if (!listeners.contains(cachePool)) {
            listeners.add(cachePool);
            this.listenerCount++;
        }
    }

    /**
     * Adds n to each listener's open sample. With countBytes set, source is dereferenced, so this
     * belongs between onTransferStart and onTransferEnd, while source is set.
     */
    public final void addTransferredBytes(int n) {
        RequestSpec source = this.source;
        String tag = AudioConstants.TAG;
        for (int i = 0; i < this.listenerCount; i++) {
            CachePool listener = (CachePool) this.listeners.get(i);
            boolean countBytes = this.countBytes;
            // Locks the listener itself because several monitors may report to the same pool.
            synchronized (listener) {
                EstimateTable defaults = CachePool.DEFAULT_ESTIMATES;
                boolean counted;
                // counted always ends up equal to countBytes; only then are the pool's counters
                // changed.
                if (countBytes) {
                    int flags = source.flags;
                    counted = true;
                } else {
                    counted = false;
                }
                if (counted) {
                    listener.sampleBytes += (long) n;
                }
            }
        }
    }

    /**
     * Closes one transfer on every listener and turns the bytes gathered since the sample opened
     * into one bitrate sample.
     */
    public final void onTransferEnd() {
        RequestSpec source = this.source;
        String tag = AudioConstants.TAG;
        for (int i = 0; i < this.listenerCount; i++) {
            CachePool listener = (CachePool) this.listeners.get(i);
            boolean countBytes = this.countBytes;
            synchronized (listener) {
                EstimateTable defaults = CachePool.DEFAULT_ESTIMATES;
                boolean counted;
                if (countBytes) {
                    int flags = source.flags;
                    counted = true;
                } else {
                    counted = false;
                }
                if (counted) {
                    Checks.checkState(listener.activeTransfers > 0);
                    long now = SystemClock.elapsedRealtime();
                    // Time since the sample opened, truncated to int; it is added to
                    // totalElapsedMs even when it is zero.
                    int elapsed = (int) (now - listener.sampleStartMs);
                    listener.totalElapsedMs += (long) elapsed;
                    long totalBytes = listener.totalBytes;
                    long sampleBytes = listener.sampleBytes;
                    listener.totalBytes = totalBytes + sampleBytes;
                    // A zero-length interval records no sample and keeps sampleStartMs, which
                    // avoids dividing by zero. Example: 250000 bytes over 500 ms gives 250000 ×
                    // 8000 / 500 = 4,000,000 bits per second, with weight sqrt(250000) = 500.
                    if (elapsed > 0) {
                        // Bits per second, weighted by the square root of the sample size.
                        listener.estimator.addSample(sampleBytes * 8000.0F / elapsed, (int) Math.sqrt(sampleBytes));
                        // The published estimate changes only once 2000 ms or 524288 bytes (512
                        // KiB) have accumulated in total; before that, bitrateEstimate keeps its
                        // previous value.
                        if (listener.totalElapsedMs >= 2000L || listener.totalBytes >= 524288L) {
                            listener.bitrateEstimate = (long) listener.estimator.estimate();
                        }
                        listener.onSample(elapsed, listener.sampleBytes, listener.bitrateEstimate);
                        listener.sampleStartMs = now;
                        listener.sampleBytes = 0L;
                    }
                    // Balances the increment from onTransferStart; the checkState above rejects an
                    // end that has no matching start.
                    listener.activeTransfers--;
                }
            }
        }
        // Cleared after the loop, so onTransferStart must set source again before the next byte
        // report.
        this.source = null;
    }

    public final void checkListeners() {
        for (int i = 0; i < this.listenerCount; i++) {
            // Only touches each listener; no callback is made here.
            ((CachePool) this.listeners.get(i)).getClass();
        }
    }

    /**
     * Only the first concurrent transfer on a pool starts its sample clock, so the bytes of
     * overlapping transfers are timed together in one sample.
     */
    public final void onTransferStart(RequestSpec mp2) {
        this.source = mp2;
        for (int i = 0; i < this.listenerCount; i++) {
            CachePool listener = (CachePool) this.listeners.get(i);
            boolean countBytes = this.countBytes;
            synchronized (listener) {
                EstimateTable defaults = CachePool.DEFAULT_ESTIMATES;
                boolean counted;
                if (countBytes) {
                    int flags = mp2.flags;
                    counted = true;
                } else {
                    counted = false;
                }
                if (counted) {
                    if (listener.activeTransfers == 0) {
                        listener.sampleStartMs = SystemClock.elapsedRealtime();
                    }
                    listener.activeTransfers++;
                }
            }
        }
    }
}
