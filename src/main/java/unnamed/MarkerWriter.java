/*
 * A function invoked with a DataOutputStream that writes sourceId with writeUTF and returns Unit;
 * a write failure surfaces as an AssetException with code io_error.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

/** Writes a pending-source marker: the sourceId as one UTF string, the form recovery reads back. */
public final class MarkerWriter implements Function1 {
    public final String sourceId;
    public final int kind;

    public MarkerWriter(String sourceId, int kind) {
        this.sourceId = sourceId;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object stream) {
        // writeUTF puts a two-byte length before the modified UTF-8 bytes, so the reader must use
        // readUTF.
        try {
            ((DataOutputStream) stream).writeUTF(sourceId);
        } catch (IOException e) {
            throw new AssetException("io_error", "Cannot write source pending marker", false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
