/*
 * Holds the state of one read: the request, its length and start position, plus mutable URI,
 * header and counter fields.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class SourceSession {
    public final DataSpec dataSpec;
    public final long contentLength;
    public final long startPosition;
    public Uri resolvedUri;
    public Map responseHeaders;
    public long bytesRead;
    public long positionBytes;

    /**
     * resolvedUri starts as the request's URI and the headers start empty; bytesRead and
     * positionBytes start at zero.
     */
    public SourceSession(long startPosition, DataSpec dataSpec, long contentLength) {
        this.startPosition = startPosition;
        this.dataSpec = dataSpec;
        this.resolvedUri = dataSpec.uri;
        this.contentLength = contentLength;
        this.responseHeaders = EmptyMap.INSTANCE;
    }
}
