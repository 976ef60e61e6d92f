/*
 * Serializes one source record as a Function1 over a DataOutputStream. Fields are written in a
 * fixed order, starting with MAGIC and VERSION, and the reader must match that order exactly.
 * Adding, removing or reordering any write changes the format.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

/**
 * Writes a V1 source record in the layout SourceStore.readRecord reads: magic "BTS1", version 1,
 * id, creation time, namespace, locator, content size and digest, duration, width, height,
 * rotation, audio flag, origin, display name, then the optional page URL behind a flag.
 */
public final class RecordWriter implements Function1 {
    /**
     * Written as the first int of every record, ahead of VERSION.
     */
    public static final int MAGIC = 0x42545331;
    public static final int VERSION = 1;

    public final SourceRecord record;
    public final SourceInfo info;
    public final String origin;
    public final String pageUrl;
    public final int kind;

    public RecordWriter(SourceRecord record, SourceInfo info, String origin, String pageUrl, int kind) {
        this.record = record;
        this.info = info;
        this.origin = origin;
        this.pageUrl = pageUrl;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object target) {
        DataOutputStream out = (DataOutputStream) target;
        try {
            out.writeInt(MAGIC);
            out.writeInt(VERSION);
            // writeUTF throws NullPointerException on a null string, and this is not caught, so
            // every string field except pageUrl must be non-null.
            out.writeUTF(record.sourceId);
            out.writeLong(record.createdAtMs);
            // The namespace is always this fixed string, not a field value.
            out.writeUTF("android-managed-v1");
            out.writeUTF(record.locatorKey);
            out.writeLong(record.content.byteCount);
            out.writeUTF(record.content.sha256);
            out.writeLong(info.durationUs);
            out.writeInt(info.displayWidth);
            out.writeInt(info.displayHeight);
            out.writeInt(info.rotationDegrees);
            out.writeBoolean(info.hasAudio);
            out.writeUTF(origin);
            out.writeUTF(record.displayName);
            // Written before the optional URL so the reader knows whether one more string follows;
            // a null pageUrl writes false and nothing after it.
            out.writeBoolean(pageUrl != null);
            if (pageUrl != null) {
                out.writeUTF(pageUrl);
            }
        } catch (IOException e) {
            // Any IOException becomes AssetException io_error, including the one writeUTF raises
            // for a string over 65535 encoded bytes. Bytes written before the failure stay in the
            // stream.
            throw new AssetException("io_error", "Cannot write source record", false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
