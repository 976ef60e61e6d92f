/*
 * Base for metadata decoders: the final decode checks the packet's buffer and passes it on to the
 * subclass decode.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Decodes one metadata sample held whole in an array-backed input buffer.
 */
public abstract class MetadataDecoder {
    /** The metadata in the packet's data, or null when the data holds none this decoder knows. */
    public abstract MetadataCollection decode(InputPacket inputPacket, ByteBuffer data);

    public final MetadataCollection decode(InputPacket inputPacket) {
        ByteBuffer data = inputPacket.data;
        // Throws NullPointerException when the packet has no data buffer.
        data.getClass();
        // After this check, index 0 of the backing array is the first byte of the data.
        Checks.checkTrue(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);
        return decode(inputPacket, data);
    }
}
