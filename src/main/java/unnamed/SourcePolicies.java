/*
 * Holds fixed byte limits and timeouts and packs them into a SourceResourcePolicy. Each
 * createPolicy call returns a new policy with the same five values, in the order final bytes,
 * working bytes, operation, IO and probe timeout.
 */
package unnamed;

import android.content.Context;

/**
 * The source host's resource policy: how large a source may be, how much private storage its
 * work may use at once, and the operation, IO and probe timeouts.
 */
public final class SourcePolicies {
    /** A single source: 4 GiB. */
    public static final long FINAL_BYTES = 4L << 30;
    /** Everything the source host holds in private storage at once: 8 GiB. */
    public static final long WORKING_BYTES = 8L << 30;
    /**
     * Thirty minutes is 1,800,000 ms. The IO timeout below is 120,000 ms and the probe timeout is
     * 30,000 ms.
     */
    public static final long OPERATION_TIMEOUT_MS = 30L * 60L * 1000L;
    public static final long IO_TIMEOUT_MS = 2L * 60L * 1000L;
    public static final long PROBE_TIMEOUT_MS = 30000L;

    private SourcePolicies() {
    }

    public static SourceResourcePolicy createPolicy(Context context) {
        return new SourceResourcePolicy(FINAL_BYTES, WORKING_BYTES, OPERATION_TIMEOUT_MS, IO_TIMEOUT_MS,
                PROBE_TIMEOUT_MS);
    }
}
