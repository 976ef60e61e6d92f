/*
 * Function1 that delegates to SourceStoreRegularFileReference.SOURCE_REGULAR_FILE and returns its
 * result unchanged; the class is open, so a subclass can override invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The staging check a finished download passes before it is taken: the staged path must be a
 * regular file (no link, device or directory), checked the same way every managed source file
 * is. It is also the Function1 type step pipelines take their callbacks as.
 */
public class FileHasher implements Function1 {
    public FileHasher() {
    }

    @Override
    public Object invoke(Object file) {
        return SourceStoreRegularFileReference.SOURCE_REGULAR_FILE.invoke(file);
    }
}
