/*
 * Holds one decoded splice command, whose two long fields mean different things depending on kind,
 * and reads splice times from a byte reader.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A timed SCTE-35 splice command. Kind 0 is a private command (first value its identifier, second
 * the PTS adjustment); kind 2 a time signal (the PTS time, then the playback position); kind 1 a
 * splice insert (the PTS time, the playback position and its components).
 */
public final class TimestampEntry extends SpliceCommand {
    public final int kind;
    public final long first;
    public final long second;
    public final List components;

    public TimestampEntry(int kind, long first, long second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        // This form always has an empty component list.
        this.components = Collections.emptyList();
    }

    public TimestampEntry(long ptsTime, long playbackPositionUs, List components) {
        this.kind = 1;
        this.first = ptsTime;
        this.second = playbackPositionUs;
        // Wrapped read-only rather than copied, so later changes to the caller's list still show
        // through.
        this.components = Collections.unmodifiableList(components);
    }

    /**
     * Reads a splice_time(): when its time_specified_flag is set, the 33-bit PTS time plus the
     * adjustment, wrapped to 33 bits; otherwise unset.
     */
    public static long readSpliceTime(long ptsAdjustment, AtomReader reader) {
        long firstByte = reader.readUnsignedByte();
        // When the flag is clear, only one byte is read and the unset value is returned.
        long ptsTime = -9223372036854775807L;
        if ((firstByte & 0x80) != 0) {
            // The top bit of the first byte is the flag, and its low bit is the 33rd PTS bit,
            // joined with the next four bytes.
            ptsTime = (firstByte & 0x01) << 32 | reader.readUnsignedInt();
            ptsTime += ptsAdjustment;
            // The mask keeps the sum within 33 bits, so an adjusted time past 2^33 wraps back
            // around to the start.
            ptsTime &= 0x1FFFFFFFFL;
        }
        return ptsTime;
    }
}
