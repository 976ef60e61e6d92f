/*
 * Coordinates cancellation of document I/O. It holds a one-shot cancel flag, a platform
 * CancellationSignal, and the set of open file descriptors that cancel closes. Workers register
 * each descriptor after opening it, unregister it when done, and call throwIfCancelled between
 * steps. Only the first cancel acts, and it records whether the cause was a timeout.
 */
package unnamed;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class IoCancellation {
    public final CancellationSignal cancellationSignal = new CancellationSignal();
    public final LinkedHashSet descriptors = new LinkedHashSet();
    public volatile boolean cancelled;
    public volatile boolean timedOut;

    public final void cancel(boolean timedOut) {
        Iterable descriptors;
        // The flag flip and the snapshot-and-clear of descriptors happen under the lock. So a
        // concurrent register either lands before the snapshot and is closed here, or it sees
        // cancelled and closes its own descriptor.
        synchronized (this) {
            if (this.cancelled) {
                return;
            }
            this.timedOut = timedOut;
            this.cancelled = true;
            descriptors = CollectionUtils.toList(this.descriptors);
            this.descriptors.clear();
        }
        // The signal and the descriptors are cancelled and closed outside the lock. Each failure
        // is ignored, so one bad close does not stop the rest.
        try {
            this.cancellationSignal.cancel();
        } catch (Exception unused) {
        }
        Iterator it = descriptors.iterator();
        while (it.hasNext()) {
            try {
                ((ParcelFileDescriptor) it.next()).close();
            } catch (Exception unused2) {
            }
        }
    }

    public final void throwIfCancelled() {
        try {
            if (this.cancelled) {
                // The reason is "timeout" when the first cancel call passed true, and "cancelled"
                // otherwise.
                throw new CopyException(this.timedOut ? "timeout" : "cancelled", "Document IO cancelled", null, false, null, false, 252);
            }
        } catch (Throwable thrown) {
            // Whatever was thrown is rethrown unchanged through rethrowUnchecked, whatever its
            // kind, without this method declaring it.
            throw rethrowUnchecked(thrown);
        }
    }

    public final void register(ParcelFileDescriptor parcelFileDescriptor) {
        boolean registered;
        synchronized (this) {
            if (this.cancelled) {
                registered = false;
            } else {
                this.descriptors.add(parcelFileDescriptor);
                registered = true;
            }
        }
        if (registered) {
            return;
        }
        // A descriptor offered after cancellation is closed right away, and the caller gets the
        // cancellation exception instead of a registration.
        try {
            parcelFileDescriptor.close();
        } catch (Exception unused) {
        }
        throwIfCancelled();
    }

    public final void unregister(ParcelFileDescriptor parcelFileDescriptor) {
        synchronized (this) {
            this.descriptors.remove(parcelFileDescriptor);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
