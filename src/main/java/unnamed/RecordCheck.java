/*
 * Checks a sharing record file before it is read, leaving the regular-file test to RegularFiles.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;

/** Before a sharing record is read: it must be a regular file, not a link or device. */
public final class RecordCheck implements Function0 {
    public final SharedMediaCache cache;
    public final File record;

    public RecordCheck(SharedMediaCache cache, File record) {
        this.cache = cache;
        this.record = record;
    }

    @Override
    public final Object invoke() {
        // A missing file passes without a check. Only an existing path must be a regular file;
        // otherwise RegularFiles throws AssetException.
        if (record.exists()) {
            RegularFiles.require(record);
        }
        return kotlin.Unit.INSTANCE;
    }
}
