/*
 * Persists completed export records in a versioned binary file through AtomicFile. loadAll parses
 * the whole file into ExportRequest records. save reloads them, merges one record by outputId,
 * serializes everything in memory and only then replaces the file. Both methods synchronize on the
 * store and save calls loadAll inside that lock, so saves on one store cannot interleave and drop
 * each other's records. Read and write failures surface as AssetException, not IOException.
 */
package unnamed;

import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The records of the completed exports, kept across launches in one file under the files
 * directory ("completed_exports.bin"), replaced atomically on every save.
 */
public final class CompletedExportStore {
    /** Record format version. */
    public static final int VERSION = 1;
    /** At most this many records are kept. */
    public static final int MAX_RECORDS = 10000;

    /**
     * Wraps the single store file; startWrite, finishWrite and failWrite make each save replace it
     * whole.
     */
    public final AtomicFile file;

    public CompletedExportStore(File filesDir) {
        this.file = new AtomicFile(new File(filesDir, "completed_exports.bin"));
    }

    /** Every stored record, in storage order; none before the first save. */
    public final synchronized List loadAll() {
        ArrayList records = new ArrayList();
        // No file yet means nothing was ever saved, which gives an empty list rather than an
        // error.
        if (!file.getBaseFile().exists()) {
            return records;
        }
        try (FileInputStream stream = file.openRead(); DataInputStream input = new DataInputStream(stream)) {
            if (input.readInt() != VERSION) {
                throw new IOException("Unknown record version");
            }
            // The count is checked against 0..MAX_RECORDS before the loop, so a corrupt count
            // cannot drive a huge read.
            int count = input.readInt();
            if (count < 0 || count > MAX_RECORDS) {
                throw new IOException("Bad record count");
            }
            for (int i = 0; i < count; i++) {
                // Fields must be read in exactly the order save writes them; reordering either
                // side breaks every stored file.
                String outputId = input.readUTF();
                File output = new File(input.readUTF());
                String jobId = input.readUTF();
                String projectId = input.readUTF();
                long revision = input.readLong();
                Cache fingerprint = new Cache(input.readLong(), input.readUTF());
                long lastModified = input.readLong();
                int width = input.readInt();
                int height = input.readInt();
                long durationUs = input.readLong();
                long createdAtMs = input.readLong();
                // A boolean flag precedes the caption; false means no caption and no string
                // follows.
                String caption = input.readBoolean() ? input.readUTF() : null;
                records.add(new ExportRequest(outputId, output, jobId, projectId, revision, fingerprint, lastModified, width, height,
                        durationUs, createdAtMs, caption));
            }
            // Any byte after the last record makes the file count as corrupt.
            if (input.read() != -1) {
                throw new IOException("Trailing bytes");
            }
        } catch (IOException e) {
            // A truncated file ends in an EOFException, which is an IOException, so it is reported
            // here like any other unreadable file.
            throw new AssetException("output_unavailable", "Completed export records unreadable", false);
        }
        return records;
    }

    /**
     * Stores the record: a new one (replace false, its outputId must be unknown) or a changed
     * one (replace true). The write is committed only while stillWanted answers true.
     */
    public final synchronized void save(ExportRequest request, boolean replace, Function0 stillWanted) {
        // A LinkedHashMap keyed by outputId keeps storage order: a replaced record keeps its place
        // and a new one goes last.
        LinkedHashMap byId = new LinkedHashMap();
        // If the stored file is unreadable, loadAll throws and nothing is saved.
        for (Object record : loadAll()) {
            byId.put(((ExportRequest) record).outputId, record);
        }
        if (!replace && byId.containsKey(request.outputId)) {
            throw new AssetException("operation_conflict", "Output already completed", false);
        }
        byId.put(request.outputId, request);
        // The limit is checked after the merge. With 10000 records stored, a replace still fits,
        // but a new outputId makes 10001 and is refused.
        if (byId.size() > MAX_RECORDS) {
            throw new AssetException("output_unavailable", "Too many completed exports", false);
        }
        byte[] bytes;
        try {
            // The whole file is built in memory first, so an encoding failure (such as a string
            // over the 65535 encoded bytes writeUTF can hold) never touches the stored file.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            output.writeInt(VERSION);
            output.writeInt(byId.size());
            for (Object value : byId.values()) {
                ExportRequest record = (ExportRequest) value;
                output.writeUTF(record.outputId);
                output.writeUTF(record.file.getPath());
                output.writeUTF(record.jobId);
                output.writeUTF(record.projectId);
                output.writeLong(record.revision);
                output.writeLong(record.fingerprint.byteCount);
                output.writeUTF(record.fingerprint.sha256);
                output.writeLong(record.lastModified);
                output.writeInt(record.width);
                output.writeInt(record.height);
                output.writeLong(record.durationUs);
                output.writeLong(record.createdAtMs);
                output.writeBoolean(record.caption != null);
                if (record.caption != null) {
                    output.writeUTF(record.caption);
                }
            }
            output.flush();
            bytes = buffer.toByteArray();
        } catch (IOException e) {
            throw new AssetException("output_unavailable", "Completed export record not written", false);
        }
        // stillWanted is asked after serialization and just before the disk is changed, so a store
        // closed in the meantime writes nothing.
        if (!((Boolean) stillWanted.invoke()).booleanValue()) {
            throw new AssetException("invalid_state", "Completed registry closed", false);
        }
        FileOutputStream stream = null;
        try {
            stream = file.startWrite();
            stream.write(bytes);
            // Syncing before finishWrite puts the bytes on disk before the new file takes the old
            // one's place.
            stream.getFD().sync();
            file.finishWrite(stream);
        } catch (IOException e) {
            if (stream != null) {
                // failWrite discards the partial write and leaves the previous file in place.
                file.failWrite(stream);
            }
            throw new AssetException("output_unavailable", "Completed export record not written", true);
        }
    }
}
