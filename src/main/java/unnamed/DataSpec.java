/*
 * An immutable request for a byte range. The full constructor rejects bad ranges, and subrange
 * derives a narrower request that keeps the URI, headers, key and flags.
 */
package unnamed;

import android.net.Uri;
import java.util.Collections;
import java.util.Map;

/**
 * What to load: the URI, the byte range (position and length, -1 for to the end), request
 * headers, a cache key and flags.
 */
public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;
    public final Map httpRequestHeaders;
    public final String key;
    public final int flags;

    public DataSpec(Uri uri) {
        this(uri, 0, -1, Collections.emptyMap(), null, 0);
    }

    public DataSpec(Uri uri, long position, long length, Map httpRequestHeaders, String key, int flags) {
        // Position must be at least 0, and length positive or exactly -1; for example, length 0 or
        // -2 throws.
        if (position < 0 || (length <= 0 && length != -1)) {
            throw new IllegalArgumentException("Invalid range " + position + "+" + length);
        }
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.httpRequestHeaders = httpRequestHeaders;
        this.key = key;
        this.flags = flags;
    }

    public boolean isFlagSet(int flag) {
        // True only when every bit of flag is set. For example, with flags 5, flag 4 gives true
        // and flag 6 gives false.
        return (flags & flag) == flag;
    }

    public DataSpec subrange(long offset, long length) {
        // offset is added to position: position 100 with offset 20 starts the new spec at 120, and
        // the constructor checks the new range again.
        return new DataSpec(uri, position + offset, length, httpRequestHeaders, key, flags);
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + ", " + position + ", " + length + ", " + key + ", " + flags + "]";
    }
}
