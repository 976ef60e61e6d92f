/*
 * One reusable sample buffer. A producer clears it, calls ensureSpaceForWrite before writing,
 * fills data and sets time and flags, then flips it for reading. How data grows is fixed by the
 * mode given at construction, and a buffer in the disabled mode throws instead of growing.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds one encoded sample for a decoder: its data, time, flags (4 = end of stream, 1 = key
 * frame) and format. The replacement mode says how data grows: 0 = it cannot, 1 = a heap buffer,
 * 2 = a direct buffer.
 */
public class DecoderInputBuffer {
    public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
    public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;

    public final int bufferReplacementMode;
    public int flags;
    public ByteBuffer data;
    public ByteBuffer supplementalData;
    public AudioSource format;
    public long timeUs;
    public boolean waitingForKeys;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    /** Makes data able to take length more bytes, replacing it if needed (keeping its contents). */
    public void ensureSpaceForWrite(int length) {
        // With no buffer yet, exactly length bytes are allocated. In the disabled mode the
        // exception instead reports a current capacity of 0.
        if (data == null) {
            data = createReplacementByteBuffer(length);
            return;
        }
        int capacity = data.capacity();
        int position = data.position();
        int requiredCapacity = position + length;
        // Example: capacity 100, position 80 and length 50 need 130 bytes, so a 130-byte buffer is
        // made. With length 20 the old buffer is kept.
        if (capacity >= requiredCapacity) {
            return;
        }
        ByteBuffer newData = createReplacementByteBuffer(requiredCapacity);
        // Keeps the byte order the writer relied on. For a direct buffer this replaces the native
        // order set at allocation.
        newData.order(data.order());
        if (position > 0) {
            // flip sets the limit to the bytes written and the position to zero. put then copies
            // only those bytes and leaves the new buffer's position where writing stopped.
            data.flip();
            newData.put(data);
        }
        data = newData;
    }

    private ByteBuffer createReplacementByteBuffer(int requiredCapacity) {
        if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_NORMAL) {
            return ByteBuffer.allocate(requiredCapacity);
        } else if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_DIRECT) {
            return ByteBuffer.allocateDirect(requiredCapacity).order(ByteOrder.nativeOrder());
        }
        // Reached in the disabled mode, or for any mode value other than 1 or 2.
        int currentCapacity = data == null ? 0 : data.capacity();
        throw new IllegalStateException(
            "Buffer too small (" + currentCapacity + " < " + requiredCapacity + ")");
    }

    public final void flip() {
        if (data != null) {
            data.flip();
        }
        if (supplementalData != null) {
            supplementalData.flip();
        }
    }

    /**
     * Resets the flags, the buffer positions and the key wait. timeUs, format and the buffers
     * themselves are kept for reuse.
     */
    public void clear() {
        flags = 0;
        if (data != null) {
            data.clear();
        }
        if (supplementalData != null) {
            supplementalData.clear();
        }
        waitingForKeys = false;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final boolean hasFlag(int flag) {
        // True only when every bit of flag is set. A combined mask such as 5 needs both end of
        // stream and key frame.
        return (flags & flag) == flag;
    }

    public final boolean hasFlags(int flag) {
        return hasFlag(flag);
    }

    public final boolean isEndOfStream() {
        return hasFlag(4);
    }
}
