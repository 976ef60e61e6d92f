/*
 * Lazy initializer whose variant picks the work: 0 returns the data of the holder's lazily created
 * DataStore, and any other value opens a new DataStoreImpl on the storage's file. Opening records
 * the file's canonical absolute path in a shared set under a lock, so a second opening of the same
 * file throws IllegalStateException.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import java.io.File;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class DataStoreInitializer extends Lambda implements Function0 {
    public final int variant;
    public final DataStoreHolder holder;

    public DataStoreInitializer(DataStoreHolder dataStoreHolder, int i) {
        super(0);
        this.variant = i;
        this.holder = dataStoreHolder;
    }

    @Override
    public final Object invoke() {
        try {
            int i = this.variant;
            DataStoreHolder dataStoreHolder = this.holder;
            if (i == 0) {
                return ((DataStoreImpl) dataStoreHolder.lazyDataStore.getValue()).data;
            }
            FileStorage storage = dataStoreHolder.fileStorage;
            // Canonicalizing first makes two spellings of one path, such as one with ".."
            // segments, map to the same set entry.
            File canonicalFile = ((File) storage.scheduler.invoke()).getCanonicalFile();
            // only one DataStore may be active per file
            synchronized (FileStorage.activeFilesLock) {
                String absolutePath = canonicalFile.getAbsolutePath();
                Set activeFiles = FileStorage.activeFiles;
                if (activeFiles.contains(absolutePath)) {
                    String message = "There are multiple DataStores active for the same file: " + absolutePath
                            + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).";
                    throw new IllegalStateException(message.toString());
                }
                activeFiles.add(absolutePath);
            }
            return new DataStoreImpl(canonicalFile, (Serializer) storage.handler.invoke(canonicalFile),
                    new FileCallback(0, canonicalFile));
        } catch (Throwable thrown) {
            // Rethrows any failure as it is, without wrapping, including a checked IOException
            // from getCanonicalFile.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the compiler treats this throw as unchecked.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
