/*
 * Holds the process-wide converter for editing copies and hands out the shared StateNotifier.
 * getOrCreate creates the notifier under this object's lock when none is stored, and otherwise
 * returns the stored one without locking.
 */
package unnamed;

import android.content.Context;

/**
 * Companion holder; kind 15 is StateNotifier's, which keeps the one process-wide notifier (and so
 * the one auth state machine and its worker) for the activity, the auth host and the callback
 * activity.
 */
public final class Companions {
    public final int kind;

    /**
     * The converter that makes normalized editing copies. The program installs EditingCopyExport
     * at start (AssetStore); until then the default refuses, so no unconverted copy is published.
     */
    public static volatile EditingCopyConverter converter = (source, target, limits, deadline, progress) -> {
        // Until another converter is assigned to the volatile field, every conversion ends here
        // with decode_failed, whatever the source, limits or deadline.
        throw new AssetException("decode_failed", "Editing copy conversion is not available", false);
    };

    public Companions(int kind) {
        this.kind = kind;
    }

    /** Returns the shared notifier, creating it on first use with the application context. */
    public final StateNotifier getOrCreate(Context context) {
        // Fast path without locking: once the instance exists it is returned directly.
        StateNotifier notifier = StateNotifier.instance;
        if (notifier != null) {
            return notifier;
        }
        synchronized (this) {
            // Read again under the lock, because another thread may have created the notifier
            // between the first check and taking the lock.
            notifier = StateNotifier.instance;
            if (notifier == null) {
                // The application context is stored rather than the passed one, so the notifier
                // never holds the calling activity.
                notifier = new StateNotifier(context.getApplicationContext());
                StateNotifier.instance = notifier;
            }
            return notifier;
        }
    }
}
