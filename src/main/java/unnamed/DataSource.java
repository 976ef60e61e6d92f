/*
 * The lifecycle of reading bytes: open with a DataSpec, call read until it returns -1, then close.
 * Listeners are registered through addTransferListener, and each call may throw the checked
 * exceptions it declares.
 */
package unnamed;

import android.net.Uri;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A source of bytes: opened on a data spec (answering the length it will read, or -1), read in
 * pieces (-1 at the end), then closed.
 */
public interface DataSource {
    void addTransferListener(TransferListener transferListener);

    long open(DataSpec dataSpec) throws UnsupportedEncodingException, StatusIOException, ParserException;

    int read(byte[] buffer, int offset, int readLength) throws ShareException, CodecException, HttpDataSourceIoException;

    Uri getUri();

    Map getResponseHeaders();

    void close() throws ShareException, CodecException, HttpDataSourceIoException;
}
