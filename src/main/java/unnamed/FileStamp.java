/*
 * Records a version, flags, a timestamp and a size, and stores them as a fixed 24-byte binary
 * record. The record is two big-endian ints followed by two big-endian longs, in that order, so
 * read and write must keep the same field order. Equality and hashing cover all four fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileStamp {
    public final int flags;
    public final long size;
    public final long timestamp;
    public final int version;

    public FileStamp(int version, int flags, long timestamp, long size) {
        this.version = version;
        this.flags = flags;
        this.timestamp = timestamp;
        this.size = size;
    }

    public static FileStamp read(File file) throws IOException {
        try (DataInputStream inputStream = new DataInputStream(new FileInputStream(file))) {
            // Java evaluates constructor arguments left to right, so the reads land in version,
            // flags, timestamp and size in file order. A file shorter than 24 bytes raises
            // EOFException.
            return new FileStamp(inputStream.readInt(), inputStream.readInt(), inputStream.readLong(), inputStream.readLong());
        }
    }

    public final void write(File file) throws IOException {
        // Any existing file is deleted before writing, and delete's result is not checked.
        file.delete();
        try (DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(file))) {
            outputStream.writeInt(this.version);
            outputStream.writeInt(this.flags);
            outputStream.writeLong(this.timestamp);
            outputStream.writeLong(this.size);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other == null || !(other instanceof FileStamp)) {
            return false;
        }
        // Returns false as soon as flags differ; otherwise timestamp, version and size must all
        // match too.
        return this.flags != ((FileStamp)other).flags ? false : this.timestamp == ((FileStamp)other).timestamp && this.version == ((FileStamp)other).version && this.size == ((FileStamp)other).size;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.flags, this.timestamp, this.version, this.size});
    }
}
