/*
 * Immutable hand-off between preparing and committing a V2 record. It pins the reserved incoming
 * copy, the record, the staged temp file and the timestamp taken at preparation, so the commit
 * works on exactly what was prepared.
 */
package unnamed;

import java.io.File;

/**
 * A prepared V2 record awaiting commit: the reserved incoming copy, the record, its staged
 * "record.tmp" and the copy's modification time when prepared.
 */
public final class SaveRequest {
    public final PendingSourceCopy incoming;
    public final SourceRecordV2 record;
    public final File recordTemp;
    public final long lastModified;

    public SaveRequest(PendingSourceCopy incoming, SourceRecordV2 record, File recordTemp, long lastModified) {
        this.incoming = incoming;
        this.record = record;
        this.recordTemp = recordTemp;
        this.lastModified = lastModified;
    }
}
