/*
 * Pairs the two factories a DataStore needs with a process-wide registry of files in use; nothing
 * here calls the factories or touches the registry.
 */
package unnamed;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Where a DataStore keeps its value: scheduler produces the file, handler makes the Serializer for
 * it. activeFiles holds the absolute paths of the files an open DataStore uses, guarded by
 * activeFilesLock, so that no two stores share a file.
 */
public final class FileStorage {
    public static final Object activeFilesLock = new Object();
    /**
     * A raw, insertion-ordered set that is not synchronized itself, so every read and write must
     * hold activeFilesLock.
     */
    public static final LinkedHashSet activeFiles = new LinkedHashSet();

    public final Function0 scheduler;
    public final Function1 handler;

    public FileStorage(Function0 scheduler, Function1 handler) {
        this.scheduler = scheduler;
        this.handler = handler;
    }
}
