/*
 * Tracks one cancellable document operation so that a cancel reaches both the platform call and
 * any descriptor it reads from. attach registers a descriptor, detach forgets it, cancel sets the
 * flag once and closes a snapshot of the tracked set, and finish marks the end. The flags and the
 * set are guarded by this object's monitor.
 */
package unnamed;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.util.LinkedHashSet;

/**
 * One exclusive document operation: its cancellation signal and the descriptors open for it.
 * Cancelling signals the platform call in progress and closes every attached descriptor, so a
 * blocked read ends too.
 */
public final class DocumentOperation {
    public final CancellationSignal signal = new CancellationSignal();
    public final LinkedHashSet<ParcelFileDescriptor> descriptors = new LinkedHashSet<>();
    public boolean cancelled;
    public boolean finished;

    public void cancel() {
        ParcelFileDescriptor[] open;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            // The set is copied and emptied under the lock, while the platform cancel and the
            // closes run outside it. A concurrent attach therefore either lands in the snapshot,
            // or sees cancelled and closes its own descriptor.
            open = descriptors.toArray(new ParcelFileDescriptor[0]);
            descriptors.clear();
        }
        signal.cancel();
        for (ParcelFileDescriptor descriptor : open) {
            try {
                descriptor.close();
            } catch (Exception ignored) {
                // Closing is best effort; the read sees the closed descriptor either way.
            }
        }
    }

    /** Tracks a descriptor until detach; one attached after cancel is closed at once. */
    public void attach(ParcelFileDescriptor descriptor) {
        boolean closeNow;
        synchronized (this) {
            // A finished operation also closes the descriptor at once, not only a cancelled one.
            closeNow = cancelled || finished;
            if (!closeNow) {
                descriptors.add(descriptor);
            }
        }
        if (closeNow) {
            try {
                descriptor.close();
            } catch (Exception ignored) {
                // Best effort, as in cancel.
            }
        }
    }

    public synchronized void detach(ParcelFileDescriptor descriptor) {
        descriptors.remove(descriptor);
    }

    /** Ends the operation; with cancel set it is cancelled first. */
    public void finish(boolean cancel) {
        if (cancel) {
            cancel();
        }
        // Without cancel, descriptors still tracked are removed from the set but not closed; any
        // later attach closes its descriptor immediately.
        synchronized (this) {
            finished = true;
            descriptors.clear();
        }
    }
}
