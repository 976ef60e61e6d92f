/*
 * Signals the end of an export to a waiting thread through a CountDownLatch, storing any failure
 * in a shared AtomicReference first.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class ExportCompletionListener implements ExportListener {
    public final CountDownLatch latch;
    public final AtomicReference errorRef;

    public ExportCompletionListener(CountDownLatch countDownLatch, AtomicReference atomicReference) {
        this.latch = countDownLatch;
        this.errorRef = atomicReference;
    }

    @Override
    public final void onExportCompleted(EditComposition composition, TransformStats outcome) {
        this.latch.countDown();
    }

    @Override
    public final void onExportFailed(EditComposition composition, TransformStats outcome, ExportException exception) {
        // The export exception isn't carried over, so waiters see only a fixed export_failed
        // error. It is stored before countDown, so a thread returning from await reads it.
        AssetException exception2 = new AssetException("export_failed", "Source sharing codec conversion failed", true);
        this.errorRef.set(exception2);
        this.latch.countDown();
    }
}
