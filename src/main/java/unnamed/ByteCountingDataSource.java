/*
 * Wraps another data source and passes every call through, while counting bytes read and keeping
 * the URI and response headers of the latest open. Callers read bytesRead, uri and responseHeaders
 * after open and read. The counter is never reset here, so it adds up across opens.
 */
package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public final class ByteCountingDataSource implements DataSource {
    public final DataSource upstream;
    public Map responseHeaders;

    public long bytesRead;

    public Uri uri;

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        // Throws NullPointerException on a null listener before it reaches the upstream source.
        transferListener.getClass();
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public final void close() throws ShareException, CodecException,
        HttpDataSourceIoException, OpenException, CloseException {
        this.upstream.close();
    }

    @Override
    public final Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final long open(DataSpec dataSpec) throws UnsupportedEncodingException,
        StatusIOException, ParserException {
        DataSource upstream = this.upstream;
        // The requested URI and empty headers are set first, so a failed open still leaves values
        // from this request rather than from a previous one.
        this.uri = dataSpec.uri;
        this.responseHeaders = Collections.emptyMap();
        try {
            return upstream.open(dataSpec);
        } finally {
            Uri uri = upstream.getUri();
            if (uri != null) {
                this.uri = uri;
            }
            this.responseHeaders = upstream.getResponseHeaders();
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws ShareException,
        ReadException, CodecException, HttpDataSourceIoException,
        OpenException, CloseException {
        int read = this.upstream.read(buffer, offset, readLength);
        // -1 marks the end of input and is not added; a read of 100 bytes raises the total by 100.
        if (read != -1) {
            this.bytesRead = this.bytesRead + read;
        }
        return read;
    }

    public ByteCountingDataSource(DataSource upstream) {
        upstream.getClass();
        this.upstream = upstream;
        this.uri = Uri.EMPTY;
        this.responseHeaders = Collections.emptyMap();
    }
}
