package unnamed;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Counts dropped video frames; report sends the count and the time since the last report to the
 * messenger (message 2: arg1 = count, obj = elapsed ms) and starts counting again.
 */
public final class FrameTracker {
    public final Handler messenger;
    public int frameCount;
    public long lastReportElapsedMs;

    public FrameTracker(Handler messenger) {
        this.messenger = messenger;
        this.lastReportElapsedMs = SystemClock.elapsedRealtime();
    }

    public void report() {
        long now = SystemClock.elapsedRealtime();
        if (frameCount > 0) {
            messenger.obtainMessage(2, frameCount, 0, now - lastReportElapsedMs).sendToTarget();
        }
        frameCount = 0;
        lastReportElapsedMs = now;
    }
}
