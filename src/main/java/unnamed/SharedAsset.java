/*
 * Carries a size, an open descriptor and a list of boxes. close releases the descriptor through
 * Os.close and ignores any ErrnoException it raises.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.util.List;

/**
 * A converted sharing candidate held open while it is published: the modification time and
 * fingerprint it was verified with, and the descriptor that pins the verified file.
 */
public final class SharedAsset implements java.io.Closeable {
    public final long sizeBytes;
    public final FileDescriptor fileDescriptor;
    /**
     * A raw List: its element type is fixed only by whoever builds the asset.
     */
    public final List boxes;

    public SharedAsset(long sizeBytes, FileDescriptor fileDescriptor, List boxes) {
        this.sizeBytes = sizeBytes;
        this.fileDescriptor = fileDescriptor;
        this.boxes = boxes;
    }

    @Override
    public final void close() {
        try {
            // An ErrnoException is swallowed, so close never fails for callers such as
            // try-with-resources.
            Os.close(fileDescriptor);
        } catch (ErrnoException ignored) {
            // Already closed.
        }
    }
}
