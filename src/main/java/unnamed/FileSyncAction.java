/*
 * A stateless singleton Function1 that takes a File, syncs it through its file descriptor and
 * returns Unit.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

/**
 * Forces a sharing-cache file's bytes to storage before the step that relies on them (rename,
 * publication). A file that does not exist has nothing to sync.
 */
public final class FileSyncAction implements Function1 {
    public static final FileSyncAction INSTANCE = new FileSyncAction();

    private FileSyncAction() {
    }

    @Override
    public final Object invoke(Object target) {
        File file = (File) target;
        // Missing paths and directories are skipped without error.
        if (!file.isFile()) {
            return kotlin.Unit.INSTANCE;
        }
        try {
            // Opened in append mode, so opening the file for writing does not truncate the bytes
            // being synced.
            FileOutputStream stream = new FileOutputStream(file, true);
            try {
                stream.getFD().sync();
            } finally {
                // Closed even when sync throws; an IOException from open, sync or close becomes
                // the same AssetException.
                stream.close();
            }
        } catch (IOException e) {
            throw new AssetException("io_error", "Cannot sync sharing cache file", false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
