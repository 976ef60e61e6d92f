/*
 * Parses AV1 samples. splitPackets walks the OBU headers in a read-only view of the sample and
 * calls readVarint for each OBU that carries an explicit size.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Splits an AV1 sample into its OBUs (open bitstream units) and reads their LEB128 sizes.
 */
public final class BufferUtils {
    private BufferUtils() {}

    /**
     * The OBUs of sample, each as its type (index) and a view of its payload; sample's position is
     * not moved.
     */
    public static ArrayList splitPackets(ByteBuffer sample) {
        ByteBuffer readOnlySample = sample.asReadOnlyBuffer();
        ArrayList obuList = new ArrayList();
        while (readOnlySample.hasRemaining()) {
            int headerByte = readOnlySample.get();
            // Header byte 0x12 gives type (0x12 >> 3) & 0xF = 2, extension flag 0 and size flag 1.
            int obuType = (headerByte >> 3) & 0xF;
            int extensionFlag = (headerByte >> 2) & 0x1;
            if (extensionFlag != 0) {
                // The extension byte is skipped and not kept.
                readOnlySample.get();
            }
            int obuHasSizeField = (headerByte >> 1) & 0x1;
            // Without a size field the OBU runs to the end of the sample.
            int obuSize = obuHasSizeField != 0 ? readVarint(readOnlySample) : readOnlySample.remaining();
            // duplicate shares the bytes but keeps its own limit, so each payload ends where its
            // OBU ends while the outer view moves on.
            ByteBuffer payload = readOnlySample.duplicate();
            payload.limit(readOnlySample.position() + obuSize);
            obuList.add(new IndexedBuffer(obuType, payload));
            readOnlySample.position(readOnlySample.position() + obuSize);
        }
        return obuList;
    }

    /** Reads a LEB128 value (up to 8 bytes, 7 bits each, least significant first). */
    public static int readVarint(ByteBuffer data) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int leb128Byte = data.get();
            // Bytes 0x96 0x01 give 0x16 + (1 << 7) = 150; a byte with the top bit clear ends the
            // value.
            value |= ((long) (leb128Byte & 0x7F)) << (i * 7);
            if ((leb128Byte & 0x80) == 0) {
                break;
            }
        }
        return (int) value;
    }
}
