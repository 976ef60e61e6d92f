/*
 * Function0 that removes file's absolute path from FileStorage's set of active files.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;

/** Run when the DataStore on file closes (kind 0): the file is no longer active. */
public final class FileCallback implements Function0 {
    public final int kind;
    public final File file;

    public FileCallback(int kind, File file) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public Object invoke() {
        // The removal takes FileStorage.activeFilesLock so it does not race other holders of that
        // lock; removing a path that is absent changes nothing.
        synchronized (FileStorage.activeFilesLock) {
            FileStorage.activeFiles.remove(file.getAbsolutePath());
        }
        return kotlin.Unit.INSTANCE;
    }
}
