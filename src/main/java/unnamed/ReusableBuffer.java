/*
 * Base class for output buffers, where flags is a bit set tested with masks and each subclass
 * defines how release returns the buffer.
 */
package unnamed;

/**
 * A decoder output buffer: flags (4 = end of stream, 1 = key frame), the sample time, whether the
 * sample should be skipped; release hands it back to its owner.
 */
public abstract class ReusableBuffer {
    public int flags;
    public long timeUs;
    public int skippedOutputBufferCount;
    public boolean shouldBeSkipped;

    public void clear() {
        // Only flags are reset; timeUs and the skip fields keep their old values.
        flags = 0;
    }

    public abstract void release();

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final void clearFlag(int flag) {
        flags &= ~flag;
    }

    public final boolean hasFlag(int flag) {
        // True when all bits of flag are set; e.g. flags 5 contains both 4 and 1, so isEndOfStream
        // and isKeyFrame both return true.
        return (flags & flag) == flag;
    }

    public final boolean isEndOfStream() {
        return hasFlag(4);
    }

    public final boolean isKeyFrame() {
        return hasFlag(1);
    }
}
