/*
 * Holds a fragmentation flag together with a kind code that records which constructor built it.
 * Kind 0 backs the two constants, and only kind 0 gets a custom toString. Kind 1 decides the flag
 * by parsing at most four leading bytes of a buffer under a FragmentConfig. The config can reject
 * the input at several points by throwing FragmentationException. The other constructors set kinds
 * 2, 3 and 5, and setFlag can change the flag afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.nio.ByteBuffer;

public final class FrameHeader implements FrameLike
{
    public static final FrameHeader FRAGMENTED = new FrameHeader(0, true);
    public static final FrameHeader UNFRAGMENTED = new FrameHeader(0, false);
    public final int kind;
    public boolean flag;
    
    public FrameHeader(final FragmentConfig fragmentConfig, final IndexedBuffer indexedBuffer) throws FragmentationException {
        kind = 1;
        final boolean set = true;
        final int index = indexedBuffer.index;
        final ByteBuffer buffer = indexedBuffer.buffer;
        // Only indexes 6 and 3 are accepted.
        MediaExportSupport.checkTrue(index == 6 || index == 3);
        final int min = Math.min(4, buffer.remaining());
        final byte[] array = new byte[min];
        // The bytes are copied through a read-only view, which has its own position, so the
        // caller's buffer is not advanced.
        buffer.asReadOnlyBuffer().get(array);
        final BitReader bitReader = new BitReader(array, min);
        if (fragmentConfig.rejectAll) {
            throw new FragmentationException();
        }
        // A leading 1 bit ends parsing with the flag false.
        if (bitReader.readBit()) {
            flag = false;
        }
        else {
            // When this 2-bit field is 3 or 0, the next bit is not read and is treated as true.
            final int bits = bitReader.readBits(2);
            final boolean present = bitReader.readBit();
            if (fragmentConfig.rejectFlagged) {
                throw new FragmentationException();
            }
            if (!present) {
                flag = true;
            }
            else {
                final boolean bit = bits != 3 && bits != 0 ? bitReader.readBit() : true;
                bitReader.skipBit();
                if (!fragmentConfig.requireBase) {
                    throw new FragmentationException();
                }
                if (bitReader.readBit()) {
                    if (!fragmentConfig.requireExtra) {
                        throw new FragmentationException();
                    }
                    bitReader.skipBit();
                }
                if (fragmentConfig.rejectMulti) {
                    throw new FragmentationException();
                }
                if (bits != 3) {
                    bitReader.skipBit();
                }
                // The number of bits skipped here comes from the config, so the later fields shift
                // with skipCount.
                bitReader.skipBits(fragmentConfig.skipCount);
                if (bits != 2 && bits != 0 && !bit) {
                    bitReader.skipBits(3);
                }
                // When bits is 3 or 0, no byte is read and 255 is used, so the flag is true.
                // Otherwise the flag is false only if the 8-bit value is zero. For example, bits =
                // 1 followed by a zero byte gives false.
                flag = (bits != 3 && bits != 0 ? bitReader.readBits(8) : 255) == 0 ? false : set;
            }
        }
    }
    
    public void setFlag(final boolean flag) {
        if (this.flag == flag) {
            return;
        }
        this.flag = flag;
    }
    
    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // The printed value is the negation of the flag, so FRAGMENTED prints
                // expected=false.
                return "IncorrectFragmentation{expected=" + !this.flag + "}";
            default:
                return super.toString();
        }
    }
    
    public FrameHeader(final int kind, final boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
    
    /**
     * Copies only the flag and marks the copy as kind 3.
     */
    public FrameHeader(final FrameHeader other) {
        kind = 3;
        flag = other.flag;
    }
    
    /**
     * The flag is left at its default, false.
     */
    public FrameHeader(final Context context, final Looper looper, final HandlerClock clock) {
        kind = 5;
        context.getApplicationContext();
        clock.createHandler(looper, null);
        clock.createHandler(Looper.getMainLooper(), null);
    }
    
    public FrameHeader() {
        kind = 2;
    }
}
