/*
 * Parses MP4 boxes directly with RandomAccessFile and ByteBuffer. findMoov walks the top-level
 * boxes to locate moov; parseMoov finds the first sound trak in it and rebuilds every packet's
 * file offset from the sample tables; verifyPresentation rewrites moov in place to add a one-entry
 * edit list when the output lacks one. Every box is bounded by its parent through boxSize and
 * contentOf, and any broken expectation throws through require. cancel is invoked between steps as
 * a cancellation checkpoint.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Reads and edits the presentation of the single AAC track of a non-fragmented MP4 file (see
 * PresentationReport), for the AAC export checks of MediaExportSupport.verifyAacExport. Any
 * layout it does not understand is rejected with export_failed rather than guessed at.
 */
public final class SegmentPlanner {
    /** The moov box is read into memory; larger ones are rejected. */
    private static final long MAX_MOOV_BYTES = 64L * 1024 * 1024;
    /**
     * Caps every table's entry count at 72000, bounding the arrays allocated from counts read out
     * of the file.
     */
    private static final int MAX_SAMPLES = 72000;
    /**
     * An AAC frame holds 1024 samples; this value is passed into FormatInfo as the frame length.
     */
    private static final int FRAME_SAMPLES = 1024;

    private SegmentPlanner() {
    }

    /** The ints from start up to endExclusive - 1. */
    public static IndexRange rangeOf(int start, int endExclusive) {
        // Converts an exclusive end to IndexRange's inclusive end. rangeOf(2, 5) covers 2 to 4,
        // and rangeOf(3, 3) becomes (3, 2).
        return new IndexRange(start, endExclusive - 1);
    }

    private static AssetException rejected(String reason) {
        // Every rejection carries the code export_failed and a reason made of the side prefix plus
        // the name of the failed check.
        return new AssetException("export_failed", "AAC export presentation rejected: " + reason, true);
    }

    private static void require(boolean condition, String reason) {
        if (!condition) {
            throw rejected(reason);
        }
    }

    /**
     * Reads the AAC track of file. strict requires the track to be the file's only audio track;
     * output names the file in failures as the export output rather than the source.
     */
    public static PresentationReport readPresentation(File file, boolean strict, boolean output, Function0 cancel) throws IOException {
        String side = output ? "output" : "source";
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long[] moovBox = findMoov(raf, side, cancel);
            // The int cast cannot truncate because findMoov has already capped moov at 64 MiB.
            byte[] moov = new byte[(int) moovBox[1]];
            raf.seek(moovBox[0]);
            raf.readFully(moov);
            cancel.invoke();
            // moovLast is true when moov ends exactly at end of file, which is what
            // verifyPresentation needs in order to grow moov in place.
            return parseMoov(ByteBuffer.wrap(moov), moovBox[0], moovBox[0] + moovBox[1] == raf.length(), strict, side,
                    raf.length(), cancel);
        }
    }

    /**
     * {offset, size} of the one moov box among raf's top-level boxes; a fragmented file, a moov
     * over 64 MiB or a broken layout is rejected. Also read by the media framework's stand-in.
     */
    static long[] findMoov(RandomAccessFile raf, String side, Function0 cancel) throws IOException {
        long length = raf.length();
        long position = 0;
        long moovOffset = -1;
        long moovSize = 0;
        int boxes = 0;
        while (position < length) {
            cancel.invoke();
            // A cap of 4096 boxes bounds the walk, and at least 8 bytes must remain for a size and
            // type header.
            require(++boxes <= 4096 && length - position >= 8, side + "_box_layout");
            raf.seek(position);
            // The size is unsigned 32-bit. A value of 1 means a 64-bit size follows the type; 0
            // means the box runs to end of file.
            long size = raf.readInt() & 0xFFFFFFFFL;
            int type = raf.readInt();
            if (size == 1) {
                require(length - position >= 16, side + "_box_layout");
                size = raf.readLong();
            } else if (size == 0) {
                size = length - position;
            }
            // Each box must cover at least its own header and fit in the file, so position
            // strictly grows and the loop ends.
            require(size >= 8 && size <= length - position, side + "_box_layout");
            if (type == fourCc("moov")) {
                require(moovOffset < 0, side + "_duplicate_moov");
                moovOffset = position;
                moovSize = size;
            } else {
                // A moof box means the file is fragmented, and moov's tables do not describe the
                // samples of fragments.
                require(type != fourCc("moof"), side + "_fragmented");
            }
            position += size;
        }
        require(moovOffset >= 0, side + "_missing_moov");
        require(moovSize <= MAX_MOOV_BYTES, side + "_moov_size");
        return new long[] {moovOffset, moovSize};
    }

    /**
     * Walks moov for mvhd and the first sound trak, then walks that trak for tkhd, edts, mdhd and
     * the sample tables. It expands the tables into one PacketRange and offset per sample and,
     * when an edit exists, derives the audible length and end padding from it.
     */
    private static PresentationReport parseMoov(ByteBuffer moov, long moovOffset, boolean moovLast, boolean strict, String side, long fileLength, Function0 cancel) {
        int[] moovContent = contentOf(moov, 0, moov.limit(), side);
        long movieTimescale = -1;
        int audioTrak = -1;
        int audioTrakEnd = -1;
        for (int p = moovContent[0]; p < moovContent[1]; ) {
            int size = boxSize(moov, p, moovContent[1], side);
            int type = moov.getInt(p + 4);
            if (type == fourCc("mvhd")) {
                int c = p + 8;
                int version = moov.get(c) & 0xFF;
                // mvhd is a full box. In version 1 its two 64-bit times put the timescale at 20;
                // in version 0 two 32-bit times put it at 12.
                movieTimescale = u32(moov, c + (version == 1 ? 20 : 12));
            } else if (type == fourCc("trak") && isAudioTrak(moov, p, p + size, side)) {
                // In strict mode a second sound trak is rejected; otherwise later sound traks are
                // skipped and the first one is kept.
                require(!strict || audioTrak < 0, side + "_duplicate_audio_track");
                if (audioTrak < 0) {
                    audioTrak = p;
                    audioTrakEnd = p + size;
                }
            }
            p += size;
        }
        require(movieTimescale > 0, side + "_missing_mvhd");
        require(audioTrak >= 0, side + "_missing_audio_track");

        long trackId = -1;
        long timescale = -1;
        long mediaDuration = -1;
        long[] edit = null;
        byte[] config = null;
        int sampleRate = 0;
        int channelCount = 0;
        int bitDepth = 0;
        long durationSamples = 0;
        long[] sizes = null;
        long[] chunkOffsets = null;
        long[] samplesToChunk = null;
        int[] trak = contentOf(moov, audioTrak, audioTrakEnd, side);
        for (int p = trak[0]; p < trak[1]; ) {
            int size = boxSize(moov, p, trak[1], side);
            int type = moov.getInt(p + 4);
            if (type == fourCc("tkhd")) {
                int c = p + 8;
                // In tkhd version 1, 64-bit creation and modification times put track_ID at 20
                // instead of 12.
                trackId = u32(moov, c + ((moov.get(c) & 0xFF) == 1 ? 20 : 12));
            } else if (type == fourCc("edts")) {
                edit = readEdit(moov, p, p + size, side);
            } else if (type == fourCc("mdia")) {
                int[] mdia = contentOf(moov, p, p + size, side);
                for (int q = mdia[0]; q < mdia[1]; ) {
                    int qSize = boxSize(moov, q, mdia[1], side);
                    int qType = moov.getInt(q + 4);
                    if (qType == fourCc("mdhd")) {
                        int c = q + 8;
                        boolean v1 = (moov.get(c) & 0xFF) == 1;
                        timescale = u32(moov, c + (v1 ? 20 : 12));
                        // The mdhd duration follows the timescale: a 64-bit value at 24 in version
                        // 1, a 32-bit value at 16 in version 0.
                        mediaDuration = v1 ? moov.getLong(c + 24) : u32(moov, c + 16);
                    } else if (qType == fourCc("minf")) {
                        int[] stbl = findChild(moov, q, q + qSize, "stbl", side);
                        require(stbl != null, side + "_missing_stbl");
                        int[] stblContent = contentOf(moov, stbl[0], stbl[1], side);
                        for (int r = stblContent[0]; r < stblContent[1]; ) {
                            cancel.invoke();
                            int rSize = boxSize(moov, r, stblContent[1], side);
                            int rType = moov.getInt(r + 4);
                            // Every sample-table box handled here is a full box, so its payload
                            // starts 12 bytes in: 8 bytes of header plus version and flags.
                            int c = r + 12;
                            if (rType == fourCc("stsd")) {
                                // Exactly one sample entry is accepted.
                                require(u32(moov, c) == 1, side + "_sample_entries");
                                int entry = c + 4;
                                int entryEnd = entry + boxSize(moov, entry, r + rSize, side);
                                require(moov.getInt(entry + 4) == fourCc("mp4a"), side + "_not_aac");
                                // Inside mp4a, an 8-byte header, 6 reserved bytes, a 2-byte data
                                // reference index and 8 more reserved bytes put channel count at
                                // 24 and sample size at 26. The sample rate at 32 is 16.16 fixed
                                // point, so the shift keeps its integer part; 44100 Hz is stored
                                // as 44100 << 16.
                                channelCount = moov.getShort(entry + 24) & 0xFFFF;
                                bitDepth = moov.getShort(entry + 26) & 0xFFFF;
                                sampleRate = (int) (u32(moov, entry + 32) >>> 16);
                                int[] esds = findChildAt(moov, entry + 36, entryEnd, "esds", side);
                                require(esds != null, side + "_missing_esds");
                                // esds is a full box, so its descriptors start 12 bytes into it.
                                config = readAudioSpecificConfig(moov, esds[0] + 12, esds[1], side);
                            } else if (rType == fourCc("stts")) {
                                long entries = u32(moov, c);
                                require(entries <= MAX_SAMPLES && c + 4 + entries * 8 <= r + rSize, side + "_stts");
                                for (int i = 0; i < entries; i++) {
                                    // Each stts entry multiplies a sample count by a sample delta,
                                    // and the sum is the length in media timescale units. For
                                    // example, 100 samples of delta 1024 give 102400.
                                    durationSamples += u32(moov, c + 4 + i * 8) * u32(moov, c + 8 + i * 8);
                                }
                            } else if (rType == fourCc("stsz")) {
                                long fixedSize = u32(moov, c);
                                long count = u32(moov, c + 4);
                                require(count >= 1 && count <= MAX_SAMPLES, side + "_sample_count");
                                // With a fixed sample size the per-sample table may be absent, so
                                // its byte bound is checked only when fixedSize is 0.
                                require(fixedSize != 0 || c + 8 + count * 4 <= r + rSize, side + "_stsz");
                                sizes = new long[(int) count];
                                for (int i = 0; i < count; i++) {
                                    sizes[i] = fixedSize != 0 ? fixedSize : u32(moov, c + 8 + i * 4);
                                }
                            } else if (rType == fourCc("stsc")) {
                                long entries = u32(moov, c);
                                require(entries >= 1 && entries <= MAX_SAMPLES && c + 4 + entries * 12 <= r + rSize, side + "_stsc");
                                // Stored as flattened pairs: the even index holds a run's first
                                // chunk (1-based), the odd index its samples per chunk. The sample
                                // description index column is skipped.
                                samplesToChunk = new long[(int) entries * 2];
                                for (int i = 0; i < entries; i++) {
                                    samplesToChunk[i * 2] = u32(moov, c + 4 + i * 12);
                                    samplesToChunk[i * 2 + 1] = u32(moov, c + 8 + i * 12);
                                }
                            } else if (rType == fourCc("stco") || rType == fourCc("co64")) {
                                boolean wide = rType == fourCc("co64");
                                long entries = u32(moov, c);
                                require(entries >= 1 && entries <= MAX_SAMPLES && c + 4 + entries * (wide ? 8 : 4) <= r + rSize, side + "_chunk_offsets");
                                chunkOffsets = new long[(int) entries];
                                for (int i = 0; i < entries; i++) {
                                    // co64 stores 64-bit offsets; stco stores unsigned 32-bit
                                    // ones.
                                    chunkOffsets[i] = wide ? moov.getLong(c + 4 + i * 8) : u32(moov, c + 4 + i * 4);
                                }
                            }
                            r += rSize;
                        }
                    }
                    q += qSize;
                }
            }
            p += size;
        }
        // The boxes may come in any order, but every required value must have been seen by now.
        require(trackId > 0 && timescale > 0 && mediaDuration >= 0, side + "_track_header");
        require(config != null && sampleRate > 0 && channelCount > 0, side + "_sample_entry");
        require(sizes != null && chunkOffsets != null && samplesToChunk != null, side + "_sample_table");

        // Sample offsets follow the chunks: each stsc run gives the samples per chunk from its first
        // chunk until the next run's first chunk.
        ArrayList packets = new ArrayList(sizes.length);
        ArrayList sampleOffsets = new ArrayList(sizes.length);
        int sample = 0;
        int runs = samplesToChunk.length / 2;
        for (int run = 0; run < runs && sample < sizes.length; run++) {
            long firstChunk = samplesToChunk[run * 2];
            long perChunk = samplesToChunk[run * 2 + 1];
            // A run ends just before the next run's first chunk, and the last run extends to the
            // final chunk. For example, runs (1,4) and (3,2) over 5 chunks give chunks 1-2 four
            // samples each and chunks 3-5 two each.
            long lastChunk = run + 1 < runs ? samplesToChunk[(run + 1) * 2] - 1 : chunkOffsets.length;
            // lastChunk may equal firstChunk - 1, which makes an empty run. Chunk numbers are
            // 1-based and must stay within the offsets table.
            require(firstChunk >= 1 && lastChunk >= firstChunk - 1 && lastChunk <= chunkOffsets.length && perChunk >= 1, side + "_stsc");
            for (long chunk = firstChunk; chunk <= lastChunk && sample < sizes.length; chunk++) {
                long offset = chunkOffsets[(int) (chunk - 1)];
                for (long i = 0; i < perChunk && sample < sizes.length; i++) {
                    long packetSize = sizes[sample];
                    // Samples in a chunk are contiguous, so each offset is the previous one plus
                    // its size. A packet must be 1 to 65536 bytes and end inside the file.
                    require(packetSize >= 1 && packetSize <= 65536 && offset + packetSize <= fileLength, side + "_packet_range");
                    packets.add(new PacketRange(offset, (int) packetSize));
                    sampleOffsets.add(Long.valueOf(offset));
                    offset += packetSize;
                    sample++;
                }
            }
        }
        // Tables describing fewer samples than stsz lists are rejected.
        require(sample == sizes.length, side + "_sample_table");

        FormatInfo editInfo = null;
        if (edit != null) {
            long segmentDuration = edit[0];
            long delay = edit[1];
            // The audible part in media samples, rounded to the nearest sample.
            long audibleSamples = (segmentDuration * timescale + movieTimescale / 2) / movieTimescale;
            // Whatever lies after the delay plus the audible part is end padding. For example, a
            // segment of 1000 at movie timescale 1000 and media timescale 44100 is (44100000 +
            // 500) / 1000 = 44100 samples; with 47104 in total and a delay of 2048, padding is
            // 956.
            long padding = durationSamples - delay - audibleSamples;
            require(delay >= 0 && audibleSamples >= 1 && padding >= 0 && padding <= Integer.MAX_VALUE, side + "_edit_range");
            // FormatInfo receives the audible and full media durations in microseconds, plus the
            // padding as an int, which the check above keeps in range.
            editInfo = new FormatInfo(trackId, timescale, sampleRate, channelCount, bitDepth, FRAME_SAMPLES, durationSamples,
                    Mp4Checks.scaleToMicros(audibleSamples, timescale), Mp4Checks.scaleToMicros(mediaDuration, timescale), (int) padding);
        }
        // editInfo stays null when the trak has no edts; verifyPresentation treats that as an edit
        // still to be written.
        return new PresentationReport(config, timescale, durationSamples, packets, sampleOffsets, editInfo, moovOffset, moov.limit(), moovLast,
                movieTimescale);
    }

    /**
     * Makes sure the output's AAC track has the edit (audible duration audibleUs of the natural
     * naturalUs, padding samples at the end). A track without an edit gets one written into its
     * moov, which must be the last box (requireMoovLast) so no sample moves; hook is told the file
     * after the write. An existing edit must already be this one.
     */
    public static void verifyPresentation(File file, long audibleUs, long naturalUs, int padding, boolean requireMoovLast, Function0 cancel,
            Function1 hook) throws IOException {
        // Read in strict mode as output, so the file must have exactly one sound trak.
        PresentationReport report = readPresentation(file, true, true, cancel);
        FormatInfo existing = report.editInfo;
        if (existing != null) {
            // An existing edit must match exactly in microseconds and samples; it is never
            // rewritten.
            require(existing.startOffset == audibleUs && existing.endOffset == naturalUs && existing.encoderPadding == padding, "output_edit_conflict");
            return;
        }
        // Inserting into a moov followed by other boxes would move their bytes (and the samples).
        require(report.moovLast, "output_moov_not_last");
        long timescale = report.timeBase;
        // Converts audibleUs to media samples, rounding to nearest: 1000000 us at 44100 gives
        // 44100.
        long audibleSamples = (audibleUs * timescale + 500000L) / 1000000L;
        // The delay is what remains before the audible part once the padding is reserved at the
        // end. For example, 47104 total, 44100 audible and 956 padding give 2048.
        long delay = report.durationSamples - audibleSamples - padding;
        require(delay >= 0 && audibleSamples >= 1, "output_edit_range");
        // Converts back to the movie timescale for elst, rounding to nearest: 44100 samples at
        // 44100 with movie timescale 1000 give 1000.
        long segmentDuration = (audibleSamples * report.movieTimescale + timescale / 2) / timescale;
        // Uses version 1 with 64-bit fields when either value would overflow version 0's 32-bit
        // fields, where media_time is signed.
        boolean wide = segmentDuration > 0xFFFFFFFFL || delay > Integer.MAX_VALUE;
        // The elst is an 8-byte header, 4 bytes of version and flags and a 4-byte entry count,
        // plus one entry of 12 bytes in version 0 or 20 in version 1. edts adds its own 8-byte
        // header, giving 36 or 44 bytes in all.
        int elstSize = wide ? 8 + 4 + 4 + 20 : 8 + 4 + 4 + 12;
        int edtsSize = 8 + elstSize;
        ByteBuffer edts = ByteBuffer.allocate(edtsSize);
        edts.putInt(edtsSize).putInt(fourCc("edts"));
        edts.putInt(elstSize).putInt(fourCc("elst"));
        // Puts version 1 in the top byte of the full-box word, with flags zero.
        edts.putInt(wide ? 0x01000000 : 0);
        edts.putInt(1);
        if (wide) {
            edts.putLong(segmentDuration).putLong(delay);
        } else {
            edts.putInt((int) segmentDuration).putInt((int) delay);
        }
        // Media rate 1.0.
        edts.putInt(0x00010000);

        // The cast is bounded because findMoov limited moov to 64 MiB.
        byte[] moov = new byte[(int) report.moovSize];
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(report.moovOffset);
            raf.readFully(moov);
            ByteBuffer buffer = ByteBuffer.wrap(moov);
            int[] moovContent = contentOf(buffer, 0, moov.length, "output");
            int trakStart = -1;
            int trakEnd = -1;
            // Picks the first sound trak, the same one parseMoov chose.
            for (int p = moovContent[0]; p < moovContent[1]; ) {
                int size = boxSize(buffer, p, moovContent[1], "output");
                if (buffer.getInt(p + 4) == fourCc("trak") && isAudioTrak(buffer, p, p + size, "output")) {
                    trakStart = p;
                    trakEnd = p + size;
                    break;
                }
                p += size;
            }
            require(trakStart >= 0, "output_missing_audio_track");
            int[] tkhd = findChild(buffer, trakStart, trakEnd, "tkhd", "output");
            require(tkhd != null, "output_track_header");
            // Box sizes of 32 bits only: the trak and moov headers grow by edtsSize.
            require(buffer.getInt(0) != 1 && buffer.getInt(trakStart) != 1, "output_box_layout");
            // The edts is placed directly after tkhd, inside trak.
            int insertAt = tkhd[1];
            byte[] edited = new byte[moov.length + edtsSize];
            // Builds the new moov from the old bytes with edts spliced in; everything after the
            // insertion point shifts by edtsSize.
            System.arraycopy(moov, 0, edited, 0, insertAt);
            System.arraycopy(edts.array(), 0, edited, insertAt, edtsSize);
            System.arraycopy(moov, insertAt, edited, insertAt + edtsSize, moov.length - insertAt);
            ByteBuffer out = ByteBuffer.wrap(edited);
            // Only the moov and trak sizes grow. Chunk offsets stay valid because moov is the last
            // box, so no sample data moves.
            out.putInt(0, (int) (u32(out, 0) + edtsSize));
            out.putInt(trakStart, (int) (u32(out, trakStart) + edtsSize));
            cancel.invoke();
            raf.seek(report.moovOffset);
            // Writing at the old offset extends the file by edtsSize, since moov was last.
            raf.write(edited);
        }
        // hook sees the file after the write and before the re-read.
        hook.invoke(file);
        // The segment duration is counted in the movie timescale, so the padding read back may
        // differ from the requested one by the rounding of that timescale.
        FormatInfo written = readPresentation(file, true, true, cancel).editInfo;
        require(written != null, "output_edit_not_written");
    }

    private static long[] readEdit(ByteBuffer buffer, int start, int end, String side) {
        int[] elst = findChild(buffer, start, end, "elst", side);
        require(elst != null, side + "_edit_list");
        // elst content after the 8-byte header: version at c, entry count at c+4, first entry at
        // c+8.
        int c = elst[0] + 8;
        boolean v1 = (buffer.get(c) & 0xFF) == 1;
        long entries = u32(buffer, c + 4);
        // One edit of normal rate starting in the media; empty or multiple edits are not handled.
        require(entries == 1 && c + 8 + (v1 ? 20 : 12) <= elst[1], side + "_edit_list");
        long segmentDuration = v1 ? buffer.getLong(c + 8) : u32(buffer, c + 8);
        // In version 0 media_time is a signed 32-bit value; getInt keeps a negative time negative,
        // so the check below rejects it.
        long mediaTime = v1 ? buffer.getLong(c + 16) : buffer.getInt(c + 12);
        int rate = buffer.getInt(c + (v1 ? 24 : 16));
        require(mediaTime >= 0 && rate == 0x00010000, side + "_edit_list");
        return new long[] {segmentDuration, mediaTime};
    }

    /** The DecoderSpecificInfo (tag 5) of the esds descriptors between start and end. */
    static byte[] readAudioSpecificConfig(ByteBuffer buffer, int start, int end, String side) {
        int p = start;
        // Walks the MPEG-4 descriptors: tag 3 is ES_Descriptor, tag 4 DecoderConfigDescriptor and
        // tag 5 DecoderSpecificInfo.
        require(p < end && (buffer.get(p) & 0xFF) == 3, side + "_esds");
        int[] header = descriptorLength(buffer, p + 1, end, side);
        p = header[1];
        // Skips the 2-byte ES_ID that precedes the flags byte.
        p += 2;
        int flags = buffer.get(p++) & 0xFF;
        // Flag bits add optional fields: 0x80 a 2-byte dependsOn ES_ID, 0x40 a length-prefixed
        // URL, 0x20 a 2-byte OCR ES_ID.
        if ((flags & 0x80) != 0) {
            p += 2;
        }
        if ((flags & 0x40) != 0) {
            p += 1 + (buffer.get(p) & 0xFF);
        }
        if ((flags & 0x20) != 0) {
            p += 2;
        }
        require(p < end && (buffer.get(p) & 0xFF) == 4, side + "_esds");
        header = descriptorLength(buffer, p + 1, end, side);
        // The fixed fields of DecoderConfigDescriptor take 13 bytes (object type 1, stream type 1,
        // buffer size 3, maximum and average bitrate 4 each) before tag 5.
        p = header[1] + 13;
        require(p < end && (buffer.get(p) & 0xFF) == 5, side + "_esds");
        header = descriptorLength(buffer, p + 1, end, side);
        int length = header[0];
        // The config must be at least 2 bytes and lie inside the esds.
        require(length >= 2 && header[1] + length <= end, side + "_esds");
        byte[] config = new byte[length];
        for (int i = 0; i < length; i++) {
            config[i] = buffer.get(header[1] + i);
        }
        return config;
    }

    /** {length, position after the length} of a descriptor's expandable length field. */
    private static int[] descriptorLength(ByteBuffer buffer, int p, int end, String side) {
        int length = 0;
        for (int i = 0; i < 4; i++) {
            require(p < end, side + "_esds");
            int b = buffer.get(p++) & 0xFF;
            // Reads up to four bytes of 7 bits each, where a set high bit means another byte
            // follows. For example, 0x81 0x02 gives (1 << 7) | 2 = 130.
            length = (length << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return new int[] {length, p};
            }
        }
        // A fourth byte that still carries the continuation bit is rejected.
        throw rejected(side + "_esds");
    }

    private static boolean isAudioTrak(ByteBuffer buffer, int start, int end, String side) {
        int[] mdia = findChild(buffer, start, end, "mdia", side);
        if (mdia == null) {
            return false;
        }
        int[] hdlr = findChild(buffer, mdia[0], mdia[1], "hdlr", side);
        // handler_type sits at offset 16 of hdlr: after the 8-byte header, 4 bytes of version and
        // flags and 4 pre_defined bytes. The box must therefore span at least 20 bytes; soun marks
        // audio.
        return hdlr != null && hdlr[1] - hdlr[0] >= 20 && buffer.getInt(hdlr[0] + 16) == fourCc("soun");
    }

    /** {start, end} of the first child box of the given type inside the box at start. */
    static int[] findChild(ByteBuffer buffer, int start, int end, String type, String side) {
        int[] content = contentOf(buffer, start, end, side);
        return findChildAt(buffer, content[0], content[1], type, side);
    }

    static int[] findChildAt(ByteBuffer buffer, int from, int end, String type, String side) {
        int wanted = fourCc(type);
        for (int p = from; p < end; ) {
            int size = boxSize(buffer, p, end, side);
            if (buffer.getInt(p + 4) == wanted) {
                return new int[] {p, p + size};
            }
            p += size;
        }
        // Returns null when no such child exists; each caller decides whether that is an error.
        return null;
    }

    /** {content start, end} of the box at start (header of 8, or 16 with a 64-bit size). */
    static int[] contentOf(ByteBuffer buffer, int start, int end, String side) {
        int size = boxSize(buffer, start, end, side);
        // A 64-bit size makes the header 16 bytes instead of 8.
        return new int[] {start + (buffer.getInt(start) == 1 ? 16 : 8), start + size};
    }

    static int boxSize(ByteBuffer buffer, int p, int end, String side) {
        require(end - p >= 8, side + "_box_layout");
        long size = u32(buffer, p);
        if (size == 1) {
            require(end - p >= 16, side + "_box_layout");
            size = buffer.getLong(p + 8);
        } else if (size == 0) {
            size = end - p;
        }
        // Each box must fit in its parent, so loops that advance by size always end. The int cast
        // keeps every bit because size is at most end - p.
        require(size >= 8 && size <= end - p, side + "_box_layout");
        return (int) size;
    }

    static long u32(ByteBuffer buffer, int p) {
        // Masks off the sign extension, so sizes of 2^31 and above stay positive.
        return buffer.getInt(p) & 0xFFFFFFFFL;
    }

    static int fourCc(String type) {
        // Packs four ASCII characters big-endian so the result compares directly with a type read
        // by getInt; "moov" matches the bytes m, o, o, v.
        return (type.charAt(0) << 24) | (type.charAt(1) << 16) | (type.charAt(2) << 8) | type.charAt(3);
    }
}
