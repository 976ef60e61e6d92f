/*
 * Writes a hash for a target file and then passes source and target to a second step. The three
 * injected collaborators run in a fixed order: hasher only when needed, then writer, then mover.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class FileReplacer {
    public final ActionDispatcher hasher;
    public final BinaryDispatchFunction writer;
    public final BinaryDispatchFunction mover;

    public FileReplacer(ActionDispatcher hasher, BinaryDispatchFunction writer, BinaryDispatchFunction mover) {
        this.hasher = hasher;
        this.writer = writer;
        this.mover = mover;
    }

    public final void replaceFile(File source, File target, String hash, Function1 callback) {
        source.getClass();
        target.getClass();
        callback.getClass();
        // Compute the hash from the target when none was supplied
        if (hash == null) {
            Object o = hasher.invoke(target);
            callback.invoke(o);
            hash = (String) o;
        }
        writer.invoke(target, hash);
        this.mover.invoke(source, target);
    }
}
