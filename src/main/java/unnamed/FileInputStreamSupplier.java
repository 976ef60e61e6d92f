/*
 * Defers opening a FileInputStream until invoke runs, then opens it on the file that the key's
 * channel returns from finishStagedDownload for the owner token.
 */
package unnamed;

import java.io.FileInputStream;

import kotlin.jvm.functions.Function0;

public final class FileInputStreamSupplier implements Function0 {
    public final int kind;
    public final CancelToken owner;
    public final SourceHostController key;

    public FileInputStreamSupplier(CancelToken cancelToken, SourceHostController sourceHostController, int i) {
        this.kind = i;
        this.owner = cancelToken;
        this.key = sourceHostController;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // Every kind takes the same path; a FileNotFoundException from the constructor
                    // is rethrown unchanged through sneakyThrow.
                    return new FileInputStream(this.key.channel.finishStagedDownload(this.owner));
                default:
                    return new FileInputStream(this.key.channel.finishStagedDownload(this.owner));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from invoke() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
