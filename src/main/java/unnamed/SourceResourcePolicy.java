/*
 * Immutable byte and timeout limits for local source files, checked when an instance is
 * constructed. checkSpace, checkCopySpace and computeBudget compare source sizes and free storage
 * against these limits. They throw StorageException carrying an AssetException and a reason map of
 * "policy_limit" or "insufficient_space". Checked exceptions are rethrown through sneakyThrow, so
 * none of these methods declares them.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class SourceResourcePolicy {
    public final long finalBytes;
    public final long workingBytes;
    public final long operationTimeoutMs;
    public final long ioTimeoutMs;
    public final long probeTimeoutMs;

    public SourceResourcePolicy(long finalBytes, long workingBytes, long operationTimeoutMs, long ioTimeoutMs, long probeTimeoutMs) {
        this.finalBytes = finalBytes;
        this.workingBytes = workingBytes;
        this.operationTimeoutMs = operationTimeoutMs;
        this.ioTimeoutMs = ioTimeoutMs;
        this.probeTimeoutMs = probeTimeoutMs;
        // Both byte limits must be at least 1 and below 2^53.
        if (1 > finalBytes || finalBytes >= 9007199254740992L || 1 > workingBytes || workingBytes >= 9007199254740992L) {
            ArgumentErrorReporter.fail("Failed requirement.");
            throw null;
        }
        // Operation and I/O timeouts must be 1 to 86400000 ms, which is one day. The probe timeout
        // must be 1 to 30000 ms.
        if (1 > operationTimeoutMs || operationTimeoutMs >= 86400001 || 1 > ioTimeoutMs || ioTimeoutMs >= 86400001 || 1 > probeTimeoutMs || probeTimeoutMs >= 30001) {
            ArgumentErrorReporter.fail("Failed requirement.");
            throw null;
        }
    }

    public static void throwPolicyLimit(long limit) throws StorageException {
        // Always throws. The map reports the limit that was exceeded as currentLimitBytes.
        AssetException error = new AssetException("asset_too_large", "Local source resource policy limit", false);
        Map map = MapUtils.mapOf(new KeyValue("reason", "policy_limit"), new KeyValue("currentLimitBytes", Long.valueOf(limit)));
        throw new StorageException(error, map);
    }

    public final void checkSpace(long sourceSizeBytes, long currentFinalSize, long freeSpace) {
        try {
            long limit = this.finalBytes;
            // A source larger than finalBytes is rejected whatever the free space.
            if (sourceSizeBytes > limit) {
                throwPolicyLimit(limit);
                throw null;
            }
            long working = this.workingBytes;
            // Negative sizes are rejected. The new source plus currentFinalSize must fit in
            // workingBytes, checked by subtraction rather than a sum. With working 1000 and
            // current 700, a 301-byte source fails.
            if (sourceSizeBytes < 0 || currentFinalSize < 0 || sourceSizeBytes > working - currentFinalSize) {
                throwPolicyLimit(working);
                throw null;
            }
            // At least 64 MiB of private storage must stay free.
            if (freeSpace < 67108864) {
                throw new StorageException(new AssetException("io_error", "Insufficient private storage", false),
                        Objects.requireNonNull(Collections.singletonMap("reason", "insufficient_space")));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds a stricter check on top of checkSpace: the source must fit in free space minus 67126052
     * bytes, which is 64 MiB plus 17188. With 104857600 bytes free, the source may be at most
     * 37731548 bytes.
     */
    public final void checkCopySpace(long sourceSizeBytes, long currentFinalSize, long freeSpace) {
        try {
            checkSpace(sourceSizeBytes, currentFinalSize, freeSpace);
            if (sourceSizeBytes > freeSpace - 67126052L) {
                throw new StorageException(new AssetException("io_error", "Insufficient space for original-byte copy", false),
                        Objects.requireNonNull(Collections.singletonMap("reason", "insufficient_space")));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the smaller of two halves, each floored at zero first: half of what workingBytes
     * leaves after 17188 bytes, capped by finalBytes, and half of free space minus 67126052 bytes.
     * For example, working 217188, final 500000 and free 67326052 give min(100000, 100000) =
     * 100000.
     */
    public final long computeBudget(long freeSpace) {
        try {
            long working = this.workingBytes;
            long usableWorking = working - 17188L;
            long min = Math.min(this.finalBytes, (usableWorking < 0L ? 0L : usableWorking) / 2L);
            // workingBytes of 17189 or less leaves a zero budget here and throws a policy-limit
            // error.
            if (min <= 0) {
                throwPolicyLimit(working);
                throw null;
            }
            long usableFree = freeSpace - 67126052L;
            long halfFree = (usableFree < 0L ? 0L : usableFree) / 2L;
            // Free space of 67126053 bytes or less gives a zero half and throws an
            // insufficient-space error.
            if (halfFree <= 0) {
                throw new StorageException(new AssetException("io_error", "Insufficient private storage", false),
                        Objects.requireNonNull(Collections.singletonMap("reason", "insufficient_space")));
            }
            return Math.min(min, halfFree);
        } catch (Throwable thrown) {
            // Rethrows whatever was caught unchanged, including the StorageException thrown above.
            throw sneakyThrow(thrown);
        }
    }

    public final long getIoTimeoutMs() {
        return this.ioTimeoutMs;
    }

    public final long getOperationTimeoutMs() {
        return this.operationTimeoutMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceResourcePolicy)) {
            return false;
        }
        SourceResourcePolicy sourceResourcePolicy = (SourceResourcePolicy) other;
        if (this.finalBytes == sourceResourcePolicy.finalBytes && this.workingBytes == sourceResourcePolicy.workingBytes && this.operationTimeoutMs == sourceResourcePolicy.operationTimeoutMs && this.ioTimeoutMs == sourceResourcePolicy.ioTimeoutMs && this.probeTimeoutMs == sourceResourcePolicy.probeTimeoutMs) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields that equals compares, with multiplier 31.
        return Long.hashCode(this.probeTimeoutMs) + HashUtils.mixLongHash(this.ioTimeoutMs, HashUtils.mixLongHash(this.operationTimeoutMs, HashUtils.mixLongHash(this.workingBytes, Long.hashCode(this.finalBytes) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder b = HashUtils.startBuilder(this.finalBytes, "SourceResourcePolicy(finalBytes=", ", workingBytes=");
        b.append(this.workingBytes);
        HashUtils.appendLong(b, ", operationTimeoutMs=", this.operationTimeoutMs, ", ioTimeoutMs=");
        b.append(this.ioTimeoutMs);
        b.append(", probeTimeoutMs=");
        b.append(this.probeTimeoutMs);
        b.append(")");
        return b.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
