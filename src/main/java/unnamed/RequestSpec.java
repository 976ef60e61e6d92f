/*
 * Immutable description of a byte range to read from a uri, with a bit set of options.
 */
package unnamed;

import android.net.Uri;

/**
 * What a transfer reads: the uri, the position to start at, how many bytes (-1 to the end), a
 * cache key or null, and flags (bit 0: the length may be read from the source's headers).
 */
public final class RequestSpec {
    public final Uri uri;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    public RequestSpec(Uri uri, long position, long length, String key, int flags) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    public boolean isFlagSet(int flag) {
        // True only when every bit of flag is set; e.g. flags 3 with flag 1 gives 3 & 1 = 1, so
        // true, and a flag of 0 is always true.
        return (flags & flag) == flag;
    }
}
