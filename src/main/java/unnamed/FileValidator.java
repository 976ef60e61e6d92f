/*
 * A stateless Function1 that takes a File, checks it with RegularFiles and returns the AssetHandle
 * probed from it.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Validates a video file for editing: it must be a regular file that probes as a decodable video.
 * The result is the probed asset handle, which later re-checks (ensureValid) that the file is
 * unchanged.
 */
public final class FileValidator implements Function1 {
    public static final FileValidator DEFAULT = new FileValidator();

    private FileValidator() {
    }

    @Override
    public final Object invoke(Object file) {
        File target = (File) file;
        // Runs first, so a path that fails this check is never handed to AssetHandle.fromFile.
        RegularFiles.require(target);
        return AssetHandle.fromFile(target);
    }
}
