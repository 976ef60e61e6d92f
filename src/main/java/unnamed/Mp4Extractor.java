/*
 * Holds three loosely typed fields (cursor, data, progress) that each group of methods casts to
 * its own types. In the MP4 group, data is the whole file as a big-endian byte[] and progress is a
 * Function0 ticked on each step. cursor counts boxes against a 4096 budget shared by every
 * readBoxes call and the meta item, so it must start at 0, as the byte[] constructor leaves it.
 * The box readers and table readers turn stsd, stsz, stts, stco/co64, stsc, tkhd, mvhd/mdhd and
 * meta boxes into checked values; any mismatch calls Failures.reject or throws AssetException.
 * Other groups reuse the fields as a key/value map builder, a character splitter, a
 * transport-packet seeker, a SparseArray floor lookup and an Android view content-sensitivity
 * switch.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Every method casts the fields without checking them, so an instance only works with the methods
 * that match how it was constructed; a mismatch fails with ClassCastException.
 */
public class Mp4Extractor implements TaskFactory {

    /**
     * Means something different in each group: pair count for put/build, shared box budget while
     * parsing, view id for content sensitivity, remembered index for getFloorValue, mode for
     * getModeFlags, and an argument to readTimestamp in open.
     */
    public int cursor;

    /**
     * File bytes, key/value slot array, Activity, TimestampAdjuster, SparseArray or
     * DefaultTrimmer, depending on the constructor or setup used.
     */
    public Object data;

    /**
     * Per-step Function0 tick while parsing, AtomReader for open/onStart, CharStream for split, or
     * the DuplicateKeyInfo recorded by buildInternal.
     */
    public Object progress;

    /**
     * Keys and values sit in alternating slots, so capacity entries need capacity * 2 slots;
     * cursor counts entries, not slots.
     */
    public Mp4Extractor(int capacity) {
        this.data = new Object[capacity * 2];
        this.cursor = 0;
    }

    /**
     * Reads one MPEG-4 descriptor header at cursor.position: a tag byte that must equal tag, then
     * a length of up to four bytes, each contributing 7 bits while the high bit flags another
     * byte. It returns the absolute end of the body and leaves the cursor at the body start. For
     * example, 0x80 0x80 0x80 0x19 and the single byte 0x19 both give length 25. A fifth
     * continuation byte, a wrong tag or a body past end leads to Failures.reject and a return of
     * 0.
     */
    public static final int readDescriptorEnd(Mp4Extractor descriptor, ParsingCursor cursor, int tag, int end) {
        Function0 function0 = (Function0) descriptor.progress;
        byte[] bytes = (byte[]) descriptor.data;
        function0.invoke();
        int i3 = cursor.position;
        if (i3 < end) {
            cursor.position = i3 + 1;
            // The tag is compared as an unsigned byte, so tags at or above 128 still match.
            if ((bytes[i3] & 0xff) == tag) {
                int i4 = 0;
                boolean z2 = false;
                int i5 = 0;
                // Descriptor length: up to four 7-bit groups, high bit marks continuation.
                while (!z2 && i5 < 4) {
                    i5++;
                    int i6 = cursor.position;
                    if (i6 >= end) {
                        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: aac_descriptor");
                        return 0;
                    }
                    cursor.position = i6 + 1;
                    byte b2 = bytes[i6];
                    // Byte.MAX_VALUE (127) keeps the low 7 bits of each length byte before they
                    // are shifted in.
                    i4 = (i4 << 7) | (b2 & Byte.MAX_VALUE);
                    z2 = (b2 & 128) == 0;
                }
                // z2 is false only if four bytes all had the continuation bit set. The length is
                // compared with the bytes left, not added to the position, so the sum cannot
                // overflow.
                if (z2 && i4 <= end - cursor.position) {
                    return cursor.position + i4;
                }
            }
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: aac_descriptor");
        return 0;
    }

    /**
     * Passes a fresh ActionDispatcher(15) as the Function1 that receives each MetaSample.
     */
    public static void parseMetaBox(Mp4Extractor mp4Extractor, Mp4Box mp4Box, long j) throws AssetException {
        mp4Extractor.parseMetaBoxContents(mp4Box, j, new ActionDispatcher(15));
    }

    /**
     * Builds a MetaSample whose label is the four box-type characters at offset+4..offset+7,
     * mapped through BoxTypeChar and joined with no separator. The sample also carries the box
     * size, its offset within the buffer and its absolute offset j + offset, where j is the
     * buffer's start in the file, plus up to three numeric fields for the sink.
     */
    public static final void emitAtom(Mp4Extractor mp4Extractor, Function1 function1, long j, Mp4Box mp4Box, MetaAtomType metaAtomType, Long l, Long l2, Long l3) {
        ((Function0) mp4Extractor.progress).invoke();
        int i = mp4Box.offset;
        function1.invoke(new MetaSample(CollectionUtils.joinToString(Assertions.indexRange(i + 4, i + 8), "", null, null, new BoxTypeChar(mp4Extractor), 30), mp4Box.size, mp4Box.offset, j + mp4Box.offset, metaAtomType, l, l2, l3));
    }

    /**
     * Bit 32 drops the first value and bit 64 drops the second; the third is always null. So 192
     * keeps only l, 224 keeps neither, and 128 keeps both.
     */
    public static void emitAtomOptional(Mp4Extractor mp4Extractor, Function1 function1, long j, Mp4Box mp4Box, MetaAtomType metaAtomType, Long l, Long l2, int i) {
        Long l3 = (i & 32) != 0 ? null : l;
        Long l4 = (i & 64) != 0 ? null : l2;
        emitAtom(mp4Extractor, function1, j, mp4Box, metaAtomType, l3, l4, null);
    }

    /**
     * Requires version 0 with all flags clear, through checkFullBoxHeader.
     */
    public static void validateFullBox(Mp4Extractor mp4Extractor, Mp4Box mp4Box) throws AssetException {
        mp4Extractor.checkFullBoxHeader(mp4Box, 0L);
    }

    /**
     * Sets up the fields that split() needs: progress becomes the CharStream it casts, data holds
     * DefaultTrimmer.INSTANCE, and cursor is set to Integer.MAX_VALUE.
     */
    public static Mp4Extractor ofChars(char c2) {
        SingleCharMatcher matcher = new SingleCharMatcher(c2);
        CharStream charStream = new CharStream(matcher);
        Mp4Extractor extractor = new Mp4Extractor();
        extractor.progress = charStream;
        extractor.data = DefaultTrimmer.INSTANCE;
        extractor.cursor = Integer.MAX_VALUE;
        return extractor;
    }

    /**
     * Returns the one box of type str. Both zero matches and two or more matches end with found
     * still null, so both throw the same missing_duplicate_ error. For [stsd, stsz, stsz] and
     * "stsz", the second stsz breaks out with found still null, so the call throws.
     */
    public static Mp4Box findSingleBox(String str, List list) throws AssetException {
        // getClass() turns a null list into an immediate NullPointerException.
        list.getClass();
        Iterator it = list.iterator();
        Object found = null;
        Object candidate = null;
        boolean z = false;
        while (true) {
            if (!it.hasNext()) {
                // The candidate is accepted only when the loop ends without a second match; the
                // duplicate branch breaks before this point.
                if (z) {
                    found = candidate;
                }
                break;
            }
            Object next = it.next();
            if (!((Mp4Box) next).type.equals(str)) {
                continue;
            }
            // A second match leaves the result empty.
            if (z) {
                break;
            }
            z = true;
            candidate = next;
        }
        Mp4Box mp4Box = (Mp4Box) found;
        if (mp4Box == null) {
            String reason = "missing_duplicate_".concat(str);
            throw new AssetException("unsupported_timing", "AAC presentation trim rejected: ".concat(reason), false);
        }
        return mp4Box;
    }

    /**
     * Unlike findSingleBox, a missing box is allowed and gives null; only two or more matches
     * throw duplicate_<type>.
     */
    public static Mp4Box findAtMostOneBox(String str, List list) throws AssetException {
        list.getClass();
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (((Mp4Box) obj).type.equals(str)) {
                arrayList.add(obj);
            }
        }
        String reason = "duplicate_".concat(str);
        if (arrayList.size() > 1) {
            throw new AssetException("unsupported_timing", "AAC presentation trim rejected: ".concat(reason), false);
        }
        return (Mp4Box) CollectionUtils.firstOrNull(arrayList);
    }

    @Override // unnamed.TaskFactory
    public void onStart() {
        AtomReader atomReader = (AtomReader) this.progress;
        byte[] bArr = AudioConstants.SILENCE;
        atomReader.getClass();
        atomReader.reset(bArr, bArr.length);
    }

    /**
     * stsz body layout: +0 version/flags, +4 default size, +8 sample count, +12 per-sample sizes,
     * present only when the default is 0. The box must be exactly 20 bytes with a default, or 20 +
     * 4 * count without one. For example, default 0 and 3 samples need size 32, while default 371
     * and 3 samples need size 20 and give [371, 371, 371]. The count must be 1..72000, and each
     * size must be nonzero.
     */
    public long[] readSampleSizes(List children) throws AssetException {
        children.getClass();
        Mp4Box single = findSingleBox("stsz", children);
        checkFullBoxHeader(single, 0L);
        // Checked first so that the reads at body+4 and body+8 stay inside the box.
        if (single.size >= 20) {
            long uint32 = readUint32(single.bodyStart() + 4);
            long uint322 = readUint32(single.bodyStart() + 8);
            if (1 <= uint322 && uint322 < 72001) {
                if (single.size == 20 + ((uint32 == 0 ? uint322 : 0L) * 4)) {
                    long[] jArr = new long[(int) uint322];
                    int size = (int) uint322;
                    for (int i = 0; i < size; i++) {
                        ((Function0) this.progress).invoke();
                        // With a nonzero default the table is never read, and every entry repeats
                        // the default.
                        long uint323 = uint32 != 0 ? uint32 : readUint32((i * 4) + single.bodyStart() + 12);
                        if (!(uint323 > 0)) {
                            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: sample_size");
                            return null;
                        }
                        jArr[i] = uint323;
                    }
                    return jArr;
                }
            }
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: stsz_size");
            return null;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: stsz_size");
        return null;
    }

    /**
     * data must be the Activity and cursor the view id. Below API 35 the call only reports and
     * returns, because View.setContentSensitivity is unavailable there.
     */
    public void setContentSensitivity(int i) {
        int value = this.cursor;
        if (Build.VERSION.SDK_INT < 35) {
            Failures.report("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
            return;
        }
        View findViewById = ((Activity) this.data).findViewById(value);
        if (findViewById != null) {
            // The view is written and invalidated only when the value actually changes, so
            // repeated calls with the same value cost no redraw.
            if (findViewById.getContentSensitivity() != i) {
                findViewById.setContentSensitivity(i);
                findViewById.invalidate();
                return;
            }
            return;
        }
        Logs.error(HashUtils.describeId(value, "FlutterView with ID ", "not found"));
    }

    /**
     * Needs an instance set up like ofChars(), because the iterator receives progress as a
     * CharStream and this instance as well. It drains every piece into a list and returns it
     * unmodifiable.
     */
    public List split(CharSequence charSequence) {
        charSequence.getClass();
        SplitIterator it = new SplitIterator((CharStream) this.progress, this, charSequence);
        ArrayList arrayList = new ArrayList();
        while (it.hasNext()) {
            arrayList.add((String) it.next());
        }
        return Collections.unmodifiableList(arrayList);
    }

    public KeyValue<Long, Long> readTrackIdentity(Mp4Box track) {
        // A version-0 tkhd is exactly 92 bytes (8 header + 84 body), and its version/flags word
        // must be 3 or 7.
        if (track.size == 92 && SetUtils.setOf(new Long[]{3L, 7L}).contains(Long.valueOf(readUint32(track.bodyStart())))) {
            // Track id at body+12 and duration at body+20, with 4 reserved bytes between them in
            // the version-0 layout.
            long uint32 = readUint32(track.bodyStart() + 12);
            long uint322 = readUint32(track.bodyStart() + 20);
            // A duration of 4294967295 (all ones) is excluded along with zero, so only a concrete,
            // nonzero 32-bit duration passes.
            if (uint32 > 0 && 1 <= uint322 && uint322 < 4294967295L) {
                return new KeyValue(Long.valueOf(uint32), Long.valueOf(uint322));
            }
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: track_identity");
            return null;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: tkhd_format");
        return null;
    }

    /**
     * Big-endian and unsigned: bytes 0x01 0x10 give 272. A range outside the buffer rejects with
     * truncated and returns 0.
     */
    public int readUint16(int offset) {
        byte[] bytes = (byte[]) this.data;
        if (offset < 0 || offset + 2 > bytes.length) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: truncated");
            return 0;
        }
        return ((bytes[offset] & 255) << 8) | (bytes[offset + 1] & 255);
    }

    /**
     * The signed int is masked to its unsigned value: bytes FF FF FF FF give 4294967295, not -1.
     */
    public long readUint32(int i) {
        byte[] bytes = (byte[]) this.data;
        if (i < 0 || i + 4 > bytes.length) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: truncated");
            return 0L;
        }
        return ByteBuffer.wrap(bytes, i, 4).order(ByteOrder.BIG_ENDIAN).getInt() & 4294967295L;
    }

    @Override // unnamed.TaskFactory
    public SeekResult open(ExtractorInput extractorInput, long j) throws IOException {
        long position = extractorInput.getPosition();
        int min = (int) Math.min(112800L, extractorInput.getLength() - position);
        AtomReader atomReader = (AtomReader) this.progress;
        atomReader.reserve(min);
        extractorInput.readFully(atomReader.data, 0, min);
        // limit marks the end of the bytes just read; nothing past it is scanned.
        int i = atomReader.limit;
        long lastPacketEnd = -1;
        long lastTimestampPacket = -1;
        // Sentinel for no timestamp seen yet; readTimestamp returns the same value for packets
        // without one.
        long lastTimeUs = -9223372036854775807L;
        while (atomReader.remaining() >= 188) {
            byte[] bArr = atomReader.data;
            int i2 = atomReader.position;
            // Skip to the next 0x47 sync byte.
            while (i2 < i && bArr[i2] != 71) {
                i2++;
            }
            int i3 = i2 + 188;
            // A packet needs a full 188 bytes from its sync byte; a partial tail ends the scan.
            if (i3 > i) {
                break;
            }
            long readTimestamp = ListUtils.readTimestamp(atomReader, i2, this.cursor);
            if (readTimestamp != -9223372036854775807L) {
                long timeUs = ((TimestampAdjuster) this.data).adjust(readTimestamp);
                if (timeUs > j) {
                    return lastTimeUs == -9223372036854775807L ? new SeekResult(-1, timeUs, position) : new SeekResult(0, -9223372036854775807L, position + lastTimestampPacket);
                }
                lastTimeUs = timeUs;
                if (100000 + timeUs > j) {
                    return new SeekResult(0, -9223372036854775807L, position + i2);
                }
                lastTimestampPacket = i2;
            }
            atomReader.setPosition(i3);
            lastPacketEnd = i3;
        }
        // With at least one timestamp, it reports the last one and the end of the last whole
        // packet scanned; otherwise it returns SeekResult.NONE.
        return lastTimeUs != -9223372036854775807L ? new SeekResult(-2, lastTimeUs, position + lastPacketEnd) : SeekResult.NONE;
    }

    /**
     * Walks stsd → mp4a → esds and checks every field fixed for AAC-LC stereo at 48000 Hz, 16-bit
     * samples, then returns the two AudioSpecificConfig bytes. The descriptors nest as ES (tag 3),
     * DecoderConfig (tag 4) and DecoderSpecificInfo (tag 5), followed by SLConfig (tag 6). Each
     * descriptor's end is the bound for the next read, so none can reach outside its parent.
     */
    public byte[] readAacConfig(List children) throws AssetException {
        byte[] bArr = (byte[]) this.data;
        children.getClass();
        Mp4Box stsd = findSingleBox("stsd", children);
        checkFullBoxHeader(stsd, 0L);
        Assertions.checkCondition("sample_description_count", readUint32(stsd.bodyStart() + 4) == 1);
        // 8 skips the version/flags word and the entry count. Sample entries are read at depth 6.
        List boxes = readBoxes(stsd.bodyStart() + 8, stsd.end(), 6);
        Mp4Box mp4aBox = findSingleBox("mp4a", boxes);
        Mp4Box box = mp4aBox;
        // mp4a body: +6 data reference index 1, +8 reserved 0, +16 channel count 2, +18 sample
        // size 16, +24 sample rate 48000 in 16.16 fixed point (48000 × 65536 = 3145728000).
        Assertions.checkCondition("aac_description", mp4aBox.size >= 36 && readUint16(box.bodyStart() + 6) == 1 && readUint16(box.bodyStart() + 8) == 0 && readUint16(box.bodyStart() + 16) == 2 && readUint16(box.bodyStart() + 18) == 16 && readUint32(box.bodyStart() + 24) == 3145728000L);
        // The child boxes start after the 28 fixed body bytes of the audio sample entry.
        ArrayList boxes2 = readBoxes(box.bodyStart() + 28, box.end(), 7);
        boolean onlyKnownExtensions = true;
        int extensionCount = boxes2.size();
        for (int i = 0; i < extensionCount; i++) {
            Mp4Box extension = (Mp4Box) boxes2.get(i);
            // Any extension box other than esds or btrt fails aac_extension.
            if (!SetUtils.setOf(new String[]{"esds", "btrt"}).contains(extension.type)) {
                onlyKnownExtensions = false;
                break;
            }
        }
        Assertions.checkCondition("aac_extension", onlyKnownExtensions);
        Mp4Box esdsBox = findSingleBox("esds", boxes2);
        checkFullBoxHeader(esdsBox, 0L);
        ParsingCursor parsingCursor = new ParsingCursor();
        parsingCursor.position = esdsBox.bodyStart() + 4;
        int readDescriptorEnd = readDescriptorEnd(this, parsingCursor, 3, esdsBox.end());
        // The ES descriptor must end exactly at the esds end and leave at least its 2-byte ES_ID
        // and 1 flags byte.
        Assertions.checkCondition("aac_es", readDescriptorEnd == esdsBox.end() && readDescriptorEnd - parsingCursor.position >= 3);
        int i = parsingCursor.position;
        parsingCursor.position = i + 3;
        // A zero flags byte means no optional ES fields, so the DecoderConfig descriptor follows
        // right away.
        Assertions.checkCondition("aac_es_flags", bArr[i + 2] == 0);
        int readDescriptorEnd2 = readDescriptorEnd(this, parsingCursor, 4, readDescriptorEnd);
        int i2 = parsingCursor.position;
        // The body must hold at least 13 bytes: object type indication 64 (0x40, MPEG-4 Audio) and
        // stream type byte 21 (audio stream 5 << 2, plus the reserved bit 1).
        Assertions.checkCondition("aac_decoder", readDescriptorEnd2 - i2 >= 13 && (bArr[i2] & 255) == 64 && (bArr[i2 + 1] & 255) == 21);
        // Skips the 13 fixed bytes (object type, stream type, 3-byte buffer size, 4-byte max and
        // 4-byte average bitrate) to reach the tag-5 descriptor.
        parsingCursor.position += 13;
        int readDescriptorEnd3 = readDescriptorEnd(this, parsingCursor, 5, readDescriptorEnd2);
        // The AudioSpecificConfig must be exactly 2 bytes and fill the rest of the DecoderConfig
        // descriptor.
        Assertions.checkCondition("aac_asc", readDescriptorEnd3 - parsingCursor.position == 2 && readDescriptorEnd3 == readDescriptorEnd2);
        int i3 = parsingCursor.position;
        int i4 = bArr[i3] & 255;
        int i5 = bArr[i3 + 1] & 255;
        parsingCursor.position = readDescriptorEnd3;
        int[] iArr = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        // The frequency index spans the low 3 bits of byte 0 and the top bit of byte 1.
        int i6 = ((i4 & 7) << 1) | (i5 >>> 7);
        // Needs object type 2, sample-rate index 3 (48000), channel configuration 2 and the low 3
        // bits zero. For example, 0x11 0x90 gives type 2, index 0b0011 = 3 and channels (0x90 >>>
        // 3) & 15 = 2, so it passes.
        boolean z = i4 >>> 3 == 2 && i6 < 13 && iArr[i6] == 48000 && ((i5 >>> 3) & 15) == 2 && (i5 & 7) == 0;
        Assertions.checkCondition("aac_lc_stereo", z);
        // The search resumes after the DecoderConfig descriptor but stays bounded by the ES
        // descriptor end.
        int readDescriptorEnd4 = readDescriptorEnd(this, parsingCursor, 6, readDescriptorEnd);
        int i7 = parsingCursor.position;
        // SLConfig must be a single byte equal to 2 and must close the ES descriptor exactly.
        Assertions.checkCondition("aac_sl", readDescriptorEnd4 - i7 == 1 && bArr[i7] == 2 && readDescriptorEnd4 == readDescriptorEnd);
        return new byte[]{(byte) i4, (byte) i5};
    }

    /**
     * Accepts only a 16..512-byte meta box whose children are exactly hdlr, keys and ilst, in that
     * order. It holds one key, com.android.version, and one item whose data is 1..128 printable
     * ASCII bytes. Each atom is sent to function1 before its own checks run, so the sink sees
     * every atom up to the one that fails. A full pass ends with META_VALIDATED carrying (1, 1,
     * text length).
     */
    public void parseMetaBoxContents(Mp4Box metaBox, long j, Function1 function1) throws AssetException {
        byte[] bytes = (byte[]) this.data;
        Long one = 1L;
        Function0 function0 = (Function0) this.progress;
        function0.invoke();
        if (16 <= metaBox.size && metaBox.size < 513) {
            long uint32 = readUint32(metaBox.bodyStart());
            emitAtomOptional(this, function1, j, metaBox, MetaAtomType.META_CONTAINER, Long.valueOf(uint32), null, 192);
            // A first word of 0 is read as a full-box version/flags word and skipped. Any other
            // value is taken as the first child's size, so both meta layouts are parsed.
            ArrayList boxes = readBoxes(metaBox.bodyStart() + (uint32 == 0 ? 4 : 0), metaBox.end(), 2);
            Iterator it = boxes.iterator();
            while (it.hasNext()) {
                emitAtomOptional(this, function1, j, (Mp4Box) it.next(), MetaAtomType.META_CHILD, null, null, 224);
            }
            ArrayList childTypes = new ArrayList(CollectionUtil.collectionSizeOrDefault(boxes));
            int childCount = boxes.size();
            for (int c = 0; c < childCount; c++) {
                childTypes.add(((Mp4Box) boxes.get(c)).type);
            }
            // The comparison is on the ordered type list, so a reordered, missing or extra child
            // fails meta_layout.
            if (childTypes.equals(Lists.listOf(new String[]{"hdlr", "keys", "ilst"}))) {
                Mp4Box hdlrBox = findSingleBox("hdlr", boxes);
                // 33 = 8 header + 4 version/flags + 4 pre_defined + 4 handler type + 12 reserved +
                // 1 name terminator, so the name must be empty.
                Assertions.checkCondition("meta_handler", hdlrBox.size == 33);
                Long valueOf = Long.valueOf(readUint32(hdlrBox.bodyStart()));
                Long valueOf2 = Long.valueOf(readUint32(hdlrBox.bodyStart() + 8));
                Long valueOf3 = Long.valueOf(readUint32(hdlrBox.bodyStart() + 4));
                emitAtom(this, function1, j, hdlrBox, MetaAtomType.META_HANDLER, valueOf, valueOf2, valueOf3);
                checkFullBoxHeader(hdlrBox, 0L);
                // Handler type at body+8 must be 1835299937, the same value the key namespace must
                // equal later; the reserved words and the name byte must be zero.
                Assertions.checkCondition("meta_handler", readUint32(hdlrBox.bodyStart() + 4) == 0 && readUint32(hdlrBox.bodyStart() + 8) == 1835299937L && readUint32(hdlrBox.bodyStart() + 12) == 0 && readUint32(hdlrBox.bodyStart() + 16) == 0 && readUint32(hdlrBox.bodyStart() + 20) == 0 && bytes[hdlrBox.bodyStart() + 24] == 0);
                Mp4Box keysBox = findSingleBox("keys", boxes);
                Assertions.checkCondition("meta_keys", keysBox.size >= 16);
                Long valueOf4 = Long.valueOf(readUint32(keysBox.bodyStart()));
                Long valueOf5 = Long.valueOf(readUint32(keysBox.bodyStart() + 4));
                emitAtomOptional(this, function1, j, keysBox, MetaAtomType.META_KEYS, valueOf4, valueOf5, 128);
                checkFullBoxHeader(keysBox, 0L);
                // Exactly one key is allowed, and it is the entry that the ilst item index 1
                // refers to.
                Assertions.checkCondition("meta_key_count", readUint32(keysBox.bodyStart() + 4) == 1);
                int keyStart = keysBox.bodyStart();
                int i = keyStart + 8;
                Assertions.checkCondition("meta_key", keysBox.end() - i >= 8);
                long uint322 = readUint32(i);
                // The key entry's size word must cover exactly the rest of the keys box, so
                // nothing can follow the entry.
                Assertions.checkCondition("meta_key", uint322 >= 8 && uint322 == ((long) keysBox.end()) - i);
                byte[] versionKey = "com.android.version".getBytes(Encodings.DEFAULT);
                boolean z = false;
                // Entry size 8 + 19 = 27 is the only size whose 19 name bytes at keyStart+16 can
                // spell com.android.version, making the keys box 43 bytes.
                if (uint322 == 8 + ((long) versionKey.length)) {
                    z = true;
                    for (int n = 0; n < versionKey.length; n++) {
                        if (bytes[keyStart + 16 + n] != versionKey[n]) {
                            z = false;
                            break;
                        }
                    }
                }
                int uint323 = (int) uint322;
                Long valueOf6 = Long.valueOf(uint322);
                int typeStart = keyStart + 12;
                Long valueOf7 = Long.valueOf(readUint32(typeStart));
                Long valueOf8 = Long.valueOf(z ? 1L : 0L);
                function0.invoke();
                int i2 = keyStart + 12;
                int i3 = keyStart + 16;
                // The key entry is emitted with its namespace bytes as the label and fields (entry
                // size, namespace, 1 if the name matched or else 0), before the checks below run.
                function1.invoke(new MetaSample(CollectionUtils.joinToString(Assertions.indexRange(i2, i3), "", null, null, new BoxTypeChar(this), 30), uint323, (long) i, j + i, MetaAtomType.META_KEY_ENTRY, valueOf6, valueOf7, valueOf8));
                Assertions.checkCondition("meta_key", readUint32(typeStart) == 1835299937L && z);
                Mp4Box ilstBox = findSingleBox("ilst", boxes);
                int bodyStart2 = ilstBox.bodyStart();
                function0.invoke();
                // The item counts against the same 4096 budget as readBoxes, since both increment
                // cursor.
                this.cursor++;
                Assertions.checkCondition("meta_item", this.cursor <= 4096 && ilstBox.end() - bodyStart2 >= 8);
                long uint324 = readUint32(bodyStart2);
                long uint325 = readUint32(bodyStart2 + 4);
                // 24 is the smallest item: its own 8-byte header plus a data box of at least 16
                // bytes. The item must fill the ilst exactly.
                Assertions.checkCondition("meta_item", uint324 >= 24 && uint324 == ((long) ilstBox.end()) - bodyStart2);
                // The first word is the item size and the second is the key index, so a synthetic
                // box labelled "index" is built over it for emitting and child reading.
                Mp4Box itemBox = new Mp4Box(bodyStart2, "index", (int) uint324);
                emitAtomOptional(this, function1, j, itemBox, MetaAtomType.META_ITEM, Long.valueOf(uint325), null, 192);
                Assertions.checkCondition("meta_item_index", uint325 == 1);
                List boxes2 = readBoxes(itemBox.bodyStart(), itemBox.end(), 3);
                // The item must hold exactly one child, and it must be data.
                Assertions.checkCondition("meta_data_layout", boxes2.size() == 1 && ((Mp4Box) CollectionUtils.last(boxes2)).type.equals("data"));
                Mp4Box dataBox = (Mp4Box) CollectionUtils.last(boxes2);
                Assertions.checkCondition("meta_data", dataBox.size >= 16);
                long uint326 = readUint32(dataBox.bodyStart());
                long uint327 = readUint32(dataBox.bodyStart() + 4);
                int i4 = dataBox.size - 16;
                Long valueOf9 = Long.valueOf(uint326);
                Long valueOf10 = Long.valueOf(uint327);
                Long valueOf11 = Long.valueOf(i4);
                emitAtom(this, function1, j, dataBox, MetaAtomType.META_DATA, valueOf9, valueOf10, valueOf11);
                // Data body: first word 1, second word 0, then payload of size - 16 bytes, between
                // 1 and 128.
                Assertions.checkCondition("meta_data", uint326 == 1 && uint327 == 0 && 1 <= i4 && i4 < 129);
                int bodyStart3 = dataBox.bodyStart() + 8;
                int end = dataBox.end();
                // The payload is checked byte by byte; the first byte outside 32..126 rejects
                // meta_version_text.
                while (bodyStart3 < end) {
                    function0.invoke();
                    int i5 = bytes[bodyStart3] & 255;
                    if (!(32 <= i5 && i5 < 127)) {
                        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: meta_version_text");
                        return;
                    }
                    bodyStart3++;
                }
                emitAtom(this, function1, j, metaBox, MetaAtomType.META_VALIDATED, one, one, valueOf11);
                return;
            }
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: meta_layout");
            return;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: meta_budget");
    }

    /**
     * Turns the cursor pairs in data into an EntryTable: 0 gives EMPTY, 1 a single entry, and more
     * a hashed table sized by FixedSet.chooseTableSize. When buildTable returns an Object[],
     * duplicate keys were found: slot 0 is the table, slot 1 the surviving count, slot 2 the
     * DuplicateKeyInfo. The slot array is then cut to count * 2. With the flag true, a recorded
     * DuplicateKeyInfo throws, both before building and after.
     */
    public EntryTable buildInternal(boolean keepIterator) {
        EntryTable entryTable;
        if (keepIterator) {
            DuplicateKeyInfo duplicateKeyInfo = (DuplicateKeyInfo) this.progress;
            if (duplicateKeyInfo != null) {
                throw duplicateKeyInfo.newDuplicateKeyException();
            }
        }
        int i = this.cursor;
        Object[] objArr = (Object[]) this.data;
        if (i == 0) {
            entryTable = EntryTable.EMPTY;
        } else if (i == 1) {
            Objects.requireNonNull(objArr[0]);
            Objects.requireNonNull(objArr[1]);
            entryTable = new EntryTable(null, objArr, 1);
        } else {
            // The count may not exceed the pairs that fit in the slot array, which is half its
            // length.
            MediaExportSupport.checkPositionIndex(i, objArr.length >> 1);
            int chooseTableSize = FixedSet.chooseTableSize(i);
            Object buildTable = EntryTable.buildTable(objArr, i, chooseTableSize, 0);
            if (buildTable instanceof Object[]) {
                Object[] objArr2 = (Object[]) buildTable;
                // Stored in progress so that a later call with the flag set can still throw it.
                this.progress = (DuplicateKeyInfo) objArr2[2];
                buildTable = objArr2[0];
                i = ((Integer) objArr2[1]).intValue();
                objArr = Arrays.copyOf(objArr, i * 2);
            }
            entryTable = new EntryTable(buildTable, objArr, i);
        }
        if (keepIterator) {
            DuplicateKeyInfo duplicateKeyInfo = (DuplicateKeyInfo) this.progress;
            if (duplicateKeyInfo != null) {
                throw duplicateKeyInfo.newDuplicateKeyException();
            }
        }
        return entryTable;
    }

    /**
     * Passes false, so duplicate keys are dropped without an exception.
     */
    public ImmutableMap build() {
        return buildInternal(false);
    }

    /**
     * Lists the boxes inside the container's body at the given depth.
     */
    public ArrayList<Mp4Box> readChildBoxes(Mp4Box container, int depth) throws AssetException {
        container.getClass();
        return readBoxes(container.bodyStart(), container.end(), depth);
    }

    /**
     * Splits the samples into chunks and returns each chunk's [start, end) file range, which must
     * lie inside [j, j2]. Exactly one of stco or co64 must exist. stsc runs are given as (first
     * chunk, samples per chunk). Example: runs (1,2),(3,1), sizes [10,20,30,40,50] and three
     * chunks at 1000, 2000 and 3000 give (1000,1030), (2000,2070) and (3000,3050). Every sample
     * must fall in exactly one chunk.
     */
    public ArrayList<KeyValue<Long, Long>> readChunkRanges(List children, long[] sampleSizes, long j, long j2) throws AssetException {
        Function0 function0 = (Function0) this.progress;
        children.getClass();
        sampleSizes.getClass();
        Mp4Box findAtMostOneBox = findAtMostOneBox("stco", children);
        Mp4Box findAtMostOneBox2 = findAtMostOneBox("co64", children);
        // Having both tables, or neither, rejects.
        if (!((findAtMostOneBox == null) != (findAtMostOneBox2 == null))) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: chunk_offsets");
            return null;
        }
        Mp4Box mp4Box = findAtMostOneBox == null ? findAtMostOneBox2 : findAtMostOneBox;
        checkFullBoxHeader(mp4Box, 0L);
        long uint32 = readUint32(mp4Box.bodyStart() + 4);
        // Entries are 4 bytes in stco and 8 in co64, after 16 bytes of header, version/flags and
        // count. No more chunks than samples are allowed, since each chunk holds at least one
        // sample.
        if (!(1 <= uint32 && uint32 <= ((long) sampleSizes.length) && mp4Box.size == ((long) (findAtMostOneBox2 == null ? 4 : 8)) * uint32 + 16)) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: chunk_count");
            return null;
        }
        long[] jArr = new long[(int) uint32];
        int size2 = (int) uint32;
        for (int i2 = 0; i2 < size2; i2++) {
            function0.invoke();
            long offset;
            if (findAtMostOneBox2 == null) {
                offset = readUint32((i2 * 4) + mp4Box.bodyStart() + 8);
            } else {
                int offsetPosition = (i2 * 8) + mp4Box.bodyStart() + 8;
                offset = ByteBuffer.wrap((byte[]) this.data, offsetPosition, 8).order(ByteOrder.BIG_ENDIAN).getLong();
                // A 64-bit offset with its top bit set reads as negative here and is rejected.
                if (!(offset >= 0)) {
                    Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: offset_overflow");
                    return null;
                }
            }
            jArr[i2] = offset;
        }
        Mp4Box findSingleBox = findSingleBox("stsc", children);
        checkFullBoxHeader(findSingleBox, 0L);
        long uint322 = readUint32(findSingleBox.bodyStart() + 4);
        if (!(1 <= uint322 && uint322 <= uint32 && findSingleBox.size == (uint322 * 12) + 16)) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: stsc_size");
            return null;
        }
        long[] jArr2 = new long[(int) uint322];
        long[] jArr3 = new long[(int) uint322];
        int size3 = (int) uint322;
        for (int i3 = 0; i3 < size3; i3++) {
            function0.invoke();
            jArr2[i3] = readUint32(findSingleBox.bodyStart() + 8 + (i3 * 12));
            jArr3[i3] = readUint32(findSingleBox.bodyStart() + 12 + (i3 * 12));
            // Each run must use sample description 1, have a first chunk within 1..chunk count,
            // and have 1..sample-count samples per chunk.
            boolean z = readUint32(findSingleBox.bodyStart() + 16 + (i3 * 12)) == 1;
            long j3 = jArr2[i3];
            if (!(1 <= j3 && j3 <= uint32)) {
                z = false;
            }
            long j4 = jArr3[i3];
            if (!(1 <= j4 && j4 <= sampleSizes.length)) {
                z = false;
            }
            // The first run must start at chunk 1 and later runs strictly after the one before, so
            // every chunk is covered by a run.
            if (!(i3 == 0 ? j3 == 1 : j3 > jArr2[i3 - 1])) {
                z = false;
            }
            if (!z) {
                Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: stsc_run");
                return null;
            }
        }
        ArrayList arrayList = new ArrayList();
        int sampleIndex = 0;
        int i5 = 0;
        for (int i6 = 0; i6 < size2; i6++) {
            function0.invoke();
            // Moves to the next run once the 1-based chunk number reaches that run's first chunk;
            // the last run covers every remaining chunk.
            while (i5 + 1 < size3 && i6 + 1L >= jArr2[i5 + 1]) {
                i5++;
            }
            int samplesInChunk = (int) jArr3[i5];
            long j6 = 0;
            for (int i7 = 0; i7 < samplesInChunk; i7++) {
                if (sampleIndex >= sampleSizes.length) {
                    Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: chunk_samples");
                    return null;
                }
                j6 += sampleSizes[sampleIndex];
                sampleIndex++;
            }
            long j8 = jArr[i6];
            // j6 <= j2 - j8 checks the chunk end without computing j8 + j6, which could overflow.
            if (!(j8 >= j && j8 <= j2 && j6 <= j2 - j8)) {
                Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: chunk_bounds");
                return null;
            }
            arrayList.add(new KeyValue(Long.valueOf(j8), Long.valueOf(jArr[i6] + j6)));
        }
        // Chunks may not leave samples unassigned.
        if (sampleIndex == sampleSizes.length) {
            return arrayList;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: chunk_samples");
        return null;
    }

    /**
     * Reads stsz in the same layout as readSampleSizes, then checks stts. Every delta must be
     * 1024, the counts must add up to the sample count, and the total duration must equal j. For
     * 100 samples, j must be 102400. Returns the sizes with their count.
     */
    public KeyValue<long[], Integer> readSampleTable(List children, long j) throws AssetException {
        Function0 function0 = (Function0) this.progress;
        children.getClass();
        Mp4Box findSingleBox = findSingleBox("stsz", children);
        checkFullBoxHeader(findSingleBox, 0L);
        Assertions.checkCondition("stsz_size", findSingleBox.size >= 20);
        long uint32 = readUint32(findSingleBox.bodyStart() + 4);
        long uint322 = readUint32(findSingleBox.bodyStart() + 8);
        Assertions.checkCondition("sample_budget", 1 <= uint322 && uint322 < 72001);
        Assertions.checkCondition("stsz_size", findSingleBox.size == 20 + ((uint32 == 0 ? uint322 : 0L) * 4));
        int i = (int) uint322;
        long[] jArr = new long[i];
        for (int i2 = 0; i2 < i; i2++) {
            function0.invoke();
            jArr[i2] = uint32 != 0 ? uint32 : readUint32((i2 * 4) + findSingleBox.bodyStart() + 12);
        }
        for (int i3 = 0; i3 < i; i3++) {
            if (jArr[i3] <= 0) {
                Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: sample_size");
                return null;
            }
        }
        Mp4Box findSingleBox2 = findSingleBox("stts", children);
        checkFullBoxHeader(findSingleBox2, 0L);
        long uint323 = readUint32(findSingleBox2.bodyStart() + 4);
        // stts is 16 bytes plus 8 per (count, delta) entry, with 1..sample-count entries.
        if (!(1 <= uint323 && uint323 <= uint322 && findSingleBox2.size == (uint323 * 8) + 16)) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: stts_size");
            return null;
        }
        int entryCount = (int) uint323;
        long j2 = 0;
        long j3 = 0;
        for (int i4 = 0; i4 < entryCount; i4++) {
            function0.invoke();
            long uint324 = readUint32(findSingleBox2.bodyStart() + 8 + (i4 * 8));
            long uint325 = readUint32(findSingleBox2.bodyStart() + 12 + (i4 * 8));
            if (!(1 <= uint324 && uint324 <= uint322 && uint325 == 1024)) {
                Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: aac_delta");
                return null;
            }
            long j4 = j2 + uint324;
            // The running count is checked after each entry, so an overrun rejects at once as
            // stts_count.
            boolean z = j4 <= uint322;
            j2 = j4;
            j3 += uint324 * uint325;
            if (!z) {
                Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: stts_count");
                return null;
            }
        }
        if (j2 == uint322 && j3 == j) {
            return new KeyValue(jArr, Integer.valueOf(i));
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: media_endpoint");
        return null;
    }

    /**
     * version is compared with the whole 32-bit version/flags word, so 0 means version 0 with no
     * flags, and 1 means version 0 with flags 1. A box under 12 bytes fails before the word is
     * read.
     */
    public void checkFullBoxHeader(Mp4Box box, long version) throws AssetException {
        boolean valid = box.size >= 12 && readUint32(box.bodyStart()) == version;
        String reason = "version_flags_".concat(box.type);
        if (!valid) {
            throw new AssetException("unsupported_timing", "AAC presentation trim rejected: ".concat(reason), false);
        }
    }

    /**
     * Returns the value at the largest key <= i, or at index 0 if i is below every key. cursor
     * keeps the last index and walks down, then up, from it, so nearby successive queries move
     * only a few steps. -1 is treated as index 0.
     */
    public Object getFloorValue(int i) {
        SparseArray sparseArray = (SparseArray) this.data;
        if (this.cursor == -1) {
            this.cursor = 0;
        }
        while (true) {
            int i2 = this.cursor;
            if (i2 <= 0 || i >= sparseArray.keyAt(i2)) {
                break;
            }
            this.cursor--;
        }
        while (this.cursor < sparseArray.size() - 1 && i >= sparseArray.keyAt(this.cursor + 1)) {
            this.cursor++;
        }
        return sparseArray.valueAt(this.cursor);
    }

    /**
     * Below API 35, returns 2 (View.CONTENT_SENSITIVITY_NOT_SENSITIVE). A view id that does not
     * resolve logs an error and returns 0 (CONTENT_SENSITIVITY_AUTO).
     */
    public int getContentSensitivity() {
        int value = this.cursor;
        if (Build.VERSION.SDK_INT < 35) {
            return 2;
        }
        View findViewById = ((Activity) this.data).findViewById(value);
        if (findViewById != null) {
            return findViewById.getContentSensitivity();
        }
        Logs.error(HashUtils.describeId(value, "FlutterView with ID ", "not found"));
        return 0;
    }

    /**
     * cursor 2 maps to 2048 and 3 to 512; every other value gives 0.
     */
    public int getModeFlags() {
        int i = this.cursor;
        if (i == 2) {
            return 2048;
        }
        return i != 3 ? 0 : 512;
    }

    /**
     * Reads the 4-character handler type at body+8, after version/flags and pre_defined; a box
     * under 32 bytes rejects handler_size.
     */
    public String readHandlerType(Mp4Box hdlrBox) throws AssetException {
        checkFullBoxHeader(hdlrBox, 0L);
        if (hdlrBox.size >= 32) {
            return new String((byte[]) this.data, hdlrBox.bodyStart() + 8, 4, Encodings.DEFAULT);
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: handler_size");
        return null;
    }

    /**
     * Accepts the version-0 sizes only: 108 for mvhd and 32 for any other type. Reads the
     * timescale at body+12 and the duration at body+16; the timescale must be positive and the
     * duration in 1..4294967294.
     */
    public KeyValue<Long, Long> readTimescaleDuration(Mp4Box header) throws AssetException {
        checkFullBoxHeader(header, 0L);
        if (header.size == (header.type.equals("mvhd") ? 108 : 32)) {
            long uint32 = readUint32(header.bodyStart() + 12);
            long uint322 = readUint32(header.bodyStart() + 16);
            if (uint32 > 0 && 1 <= uint322 && uint322 < 4294967295L) {
                return new KeyValue(Long.valueOf(uint32), Long.valueOf(uint322));
            }
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: timescale_duration");
            return null;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: header_size");
        return null;
    }

    /**
     * Splits [start, end) into consecutive boxes, each with a 32-bit size and a 4-character type.
     * Sizes below 8 are rejected, so the size-0 "to end" and 64-bit large-size forms are not
     * accepted. Every box adds to the cursor budget of 4096 for the whole instance. depth is only
     * checked against 8, never incremented here, so callers pass each level. Example: [100, 140)
     * holding boxes of 16 and 24 bytes yields two boxes ending exactly at 140.
     */
    public ArrayList<Mp4Box> readBoxes(int start, int end, int depth) throws AssetException {
        byte[] bArr = (byte[]) this.data;
        Function0 function0 = (Function0) this.progress;
        function0.invoke();
        if (depth > 8 || start < 0 || start > end || end > bArr.length) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: bounds");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        int i = start;
        while (i < end) {
            function0.invoke();
            int i2 = this.cursor + 1;
            this.cursor = i2;
            Assertions.checkCondition("box_budget", i2 <= 4096);
            int i3 = end - i;
            Assertions.checkCondition("truncated", i3 >= 8);
            long uint32 = readUint32(i);
            // A size larger than the bytes left rejects, so no box can run past end.
            Assertions.checkCondition("box_size", 8 <= uint32 && uint32 <= i3);
            String str = new String(bArr, i + 4, 4, Encodings.DEFAULT);
            // Box types must be printable ASCII.
            boolean printable = true;
            for (int i4 = 0; i4 < str.length(); i4++) {
                char charAt = str.charAt(i4);
                if (' ' > charAt || charAt >= 127) {
                    printable = false;
                    break;
                }
            }
            Assertions.checkCondition("box_type", printable);
            // Fragment and encryption-related box types are rejected at any depth.
            if (SetUtils.setOf(new String[]{"moof", "mvex", "mfra", "uuid", "sinf", "senc", "saiz", "saio", "tenc", "encv", "enca"}).contains(str)) {
                Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: unsupported_box");
                return null;
            }
            arrayList.add(new Mp4Box(i, str, (int) uint32));
            i += (int) uint32;
        }
        // The boxes must tile the range exactly.
        if (i == end) {
            return arrayList;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: bounds");
        return null;
    }

    /**
     * An audio header must be 16 bytes with version/flags 0. A non-audio header must be 20 bytes
     * with version/flags 1. For video only, a zero version/flags word is also allowed when the
     * next two words (graphics mode and opcolor) are zero as well.
     */
    public void checkMediaHeader(Mp4Box mediaHeader, boolean isAudio, boolean video) throws AssetException {
        if (mediaHeader.size != (isAudio ? 16 : 20)) {
            Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: minf_kind");
            return;
        }
        if (isAudio || !video || readUint32(mediaHeader.bodyStart()) != 0) {
            checkFullBoxHeader(mediaHeader, isAudio ? 0L : 1L);
            return;
        }
        if (readUint32(mediaHeader.bodyStart() + 4) == 0 && readUint32(mediaHeader.bodyStart() + 8) == 0) {
            return;
        }
        Failures.reject(0, "unsupported_timing", "AAC presentation trim rejected: media3_vmhd");
    }

    /**
     * Appends the pair at slots cursor*2 and cursor*2+1 and grows the array first when they do not
     * fit. With capacity 2 (4 slots), the third put needs 6 slots and triggers growth. Returns
     * this for chaining.
     */
    public Mp4Extractor put(Object obj, Object obj2) {
        int i = (this.cursor + 1) * 2;
        Object[] objArr = (Object[]) this.data;
        if (i > objArr.length) {
            this.data = Arrays.copyOf(objArr, GrowableObjectArray.newCapacity(objArr.length, i));
        }
        MediaUtils2.checkKeyValueNotNull(obj, obj2);
        Object[] objArr2 = (Object[]) this.data;
        int i2 = this.cursor;
        objArr2[i2 * 2] = obj;
        objArr2[(i2 * 2) + 1] = obj2;
        this.cursor = i2 + 1;
        return this;
    }

    public Mp4Extractor putAll(Iterable iterable) {
        int size;
        // For a Collection, grows once for the whole batch, so put does not have to grow step by
        // step; other iterables grow inside put.
        if ((iterable instanceof Collection) && this.cursor + (size = ((Collection) iterable).size()) > ((Object[]) this.data).length / 2) {
            int newCapacity = GrowableObjectArray.newCapacity(((Object[]) this.data).length, (this.cursor + size) * 2);
            Object[] objArr = (Object[]) this.data;
            Object[] copyOf = Arrays.copyOf(objArr, newCapacity);
            this.data = copyOf;
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * The parser setup: cursor keeps its default 0, so the box budget starts empty.
     */
    public Mp4Extractor(byte[] bArr, Function0 function0) {
        this.data = bArr;
        this.progress = function0;
    }

    /**
     * Leaves all fields unset; ofChars fills them afterwards.
     */
    public Mp4Extractor() {
    }
}
