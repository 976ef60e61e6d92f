/*
 * close sets the closed flag under the instance lock and then calls onClose outside it, so onClose
 * runs at most once however many threads call close.
 */
package unnamed;

import java.io.File;

/**
 * An open DataStore on one file. data is the value last read or written (null before the first);
 * close releases the file once.
 */
public final class DataStoreImpl {
    public final File file;
    public final Serializer serializer;
    public final FileCallback onClose;
    public volatile Object data;
    private boolean closed;

    public DataStoreImpl(File file, Serializer serializer, FileCallback onClose) {
        this.file = file;
        this.serializer = serializer;
        this.onClose = onClose;
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // Called outside the lock, so the callback cannot hold up other callers of close.
        onClose.invoke();
    }
}
