/*
 * Parses one splice-information packet into a MetadataCollection holding either zero commands or
 * one. A TimestampAdjuster is kept across calls and rebuilt whenever the packet's startUs differs
 * from the adjuster's stored offset. Both readers share the packet's array: bitReader extracts the
 * header fields (the PTS adjustment, the command length and the command type), while atomReader
 * skips the same header and then walks the command body byte by byte. The command type selects
 * between an EmptyEntry, a TimestampEntry or no command.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PacketDecoder extends MetadataDecoder {
    public TimestampAdjuster timestampAdjuster;
    public final AtomReader byteReader = new AtomReader();
    public final BitReader bitReader = new BitReader();

    @Override // unnamed.ListUtils
    public final MetadataCollection decode(InputPacket inputPacket, ByteBuffer byteBuffer) {
        SpliceCommand command;
        CommandPayload[] commandPayloadArr;
        AtomReader atomReader = this.byteReader;
        BitReader bitReader = this.bitReader;
        TimestampAdjuster timestampAdjuster = this.timestampAdjuster;
        boolean sameStart = false;
        if (timestampAdjuster != null) {
            long startUs = inputPacket.startUs;
            long offsetUs;
            // The offset is read while holding the adjuster's monitor.
            synchronized (timestampAdjuster) {
                offsetUs = timestampAdjuster.timestampOffsetUs;
            }
            sameStart = startUs == offsetUs;
        }
        // A fresh adjuster is created on the first packet and whenever startUs no longer matches
        // the stored offset.
        if (!sameStart) {
            TimestampAdjuster timestampAdjuster2 = new TimestampAdjuster(inputPacket.presentationUs);
            this.timestampAdjuster = timestampAdjuster2;
            // For example, presentationUs 10000000 and startUs 2000000 initialize the adjuster
            // with 8000000.
            timestampAdjuster2.initialize(inputPacket.presentationUs - inputPacket.startUs);
            timestampAdjuster = timestampAdjuster2;
        }
        byte[] data = byteBuffer.array();
        int limit = byteBuffer.limit();
        atomReader.reset(data, limit);
        bitReader.setBuffer(data, limit);
        bitReader.skipBits(39);
        // A 33-bit value: the single high bit is shifted to bit 32, and the low 32 bits are masked
        // as unsigned. A high bit of 1 with a low word of 0 gives 4294967296.
        long ptsAdjustment = ((long) bitReader.readBits(1) << 32) | (bitReader.readBits(32) & 0xFFFFFFFFL);
        bitReader.skipBits(20);
        int commandLength = bitReader.readBits(12);
        int commandType = bitReader.readBits(8);
        // The bit fields read so far span 39 + 33 + 20 + 12 + 8 = 112 bits, exactly 14 bytes, so
        // this skip puts the byte reader at the start of the command body.
        atomReader.skipBytes(14);
        if (commandType != 0) {
            if (commandType == 255) {
                long identifier = atomReader.readUnsignedShort();
                // commandLength must be at least 4, or the array size is negative and this throws.
                byte[] commandBytes = new byte[commandLength - 4];
                atomReader.readFully(commandBytes, 0, commandBytes.length);
                command = new TimestampEntry(0, identifier, ptsAdjustment);
            } else if (commandType == 4) {
                int spliceCount = atomReader.readByte();
                ArrayList events = new ArrayList(spliceCount);
                for (int i = 0; i < spliceCount; i++) {
                    atomReader.readUnsignedShort();
                    // Bit 7 of this byte marks a cancelled event, and a cancelled event carries no
                    // further fields.
                    boolean cancelled = (atomReader.readByte() & 128) != 0;
                    ArrayList components = new ArrayList();
                    if (!cancelled) {
                        int flags = atomReader.readByte();
                        // Flag bit 6 marks a program-wide splice, which has no per-component list,
                        // and bit 5 marks a trailing duration field.
                        boolean programSplice = (flags & 64) != 0;
                        boolean hasDuration = (flags & 32) != 0;
                        if (programSplice) {
                            atomReader.readUnsignedShort();
                        }
                        if (!programSplice) {
                            int componentCount = atomReader.readByte();
                            ArrayList componentList = new ArrayList(componentCount);
                            for (int i2 = 0; i2 < componentCount; i2++) {
                                atomReader.readByte();
                                atomReader.readUnsignedShort();
                                componentList.add(new ComponentEntry(0));
                            }
                            components = componentList;
                        }
                        if (hasDuration) {
                            atomReader.readByte();
                            atomReader.readUnsignedShort();
                        }
                        atomReader.readUnsignedShort();
                        atomReader.readByte();
                        atomReader.readByte();
                    }
                    events.add(new UrlResolver(16));
                    Collections.unmodifiableList(components);
                }
                Collections.unmodifiableList(events);
                command = new EmptyEntry();
            } else if (commandType == 5) {
                atomReader.readUnsignedShort();
                boolean cancelled = (atomReader.readByte() & 128) != 0;
                // This unset time stays in place when the event is cancelled.
                long spliceTime = -9223372036854775807L;
                List components = Collections.emptyList();
                if (!cancelled) {
                    int flags = atomReader.readByte();
                    boolean programSplice = (flags & 64) != 0;
                    boolean hasDuration = (flags & 32) != 0;
                    // Bit 4 marks an immediate splice, for which no splice time is read.
                    boolean immediate = (flags & 16) != 0;
                    // A time is read only for a program-wide splice that is not immediate. A
                    // component splice, or an immediate one, keeps the unset value.
                    long programSpliceTime = (!programSplice || immediate) ? -9223372036854775807L : TimestampEntry.readSpliceTime(ptsAdjustment, atomReader);
                    if (!programSplice) {
                        int componentCount = atomReader.readByte();
                        components = new ArrayList(componentCount);
                        for (int i3 = 0; i3 < componentCount; i3++) {
                            atomReader.readByte();
                            long componentSpliceTime = !immediate ? TimestampEntry.readSpliceTime(ptsAdjustment, atomReader) : -9223372036854775807L;
                            timestampAdjuster.adjust(componentSpliceTime);
                            components.add(new UrlResolver(15));
                        }
                    }
                    if (hasDuration) {
                        atomReader.readByte();
                        atomReader.readUnsignedShort();
                    }
                    atomReader.readUnsignedShort();
                    atomReader.readByte();
                    atomReader.readByte();
                    spliceTime = programSpliceTime;
                }
                // Stores both the raw splice time and its value after passing through the
                // timestamp adjuster.
                command = new TimestampEntry(spliceTime, timestampAdjuster.adjust(spliceTime), components);
            } else if (commandType == 6) {
                // This command type carries only a splice time, which is read with the PTS
                // adjustment applied.
                long spliceTime = TimestampEntry.readSpliceTime(ptsAdjustment, atomReader);
                command = new TimestampEntry(2, spliceTime, timestampAdjuster.adjust(spliceTime));
            } else {
                // Any other command type produces no command, so the collection comes out empty.
                command = null;
            }
        } else {
            command = new EmptyEntry();
        }
        if (command == null) {
            commandPayloadArr = new CommandPayload[0];
        } else {
            commandPayloadArr = new CommandPayload[]{command};
        }
        return new MetadataCollection(commandPayloadArr);
    }
}
