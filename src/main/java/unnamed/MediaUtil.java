/*
 * Static helpers that share little state beyond the two marker constants. The Parcel writers wrap
 * each field in a header that beginParcelHeader opens and finishParcelHeader closes by
 * back-patching the payload length. readMp4Metadata first walks the container boxes with a
 * RandomAccessFile, then requires a singly linked regular file, and only then opens the platform
 * extractor and retriever. verifyUnchangedMedia uses checkExport and fileIdentity to prove that an
 * export copied packet bytes unchanged, and emitRange drives emitSegment to turn a sample index
 * into timed chunks. The rest covers UTF-8 sizing, packet splitting, auth callback parsing,
 * lenient formatting, hash mixing and a lock-free walk of a segment list.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function2;

public abstract class MediaUtil {

    /**
     * Marker objects compared by identity; findSegment returns CLOSED when it finds it in a next
     * link in place of a segment.
     */
    public static final ChannelState CLOSED = new ChannelState(7, "CLOSED", false);
    public static final ChannelState NULL = new ChannelState(7, "NULL", false);
    public static final UrlResolver unitPool = new UrlResolver(22);

    /**
     * Turns a failed condition into an AssetException coded export_failed, with id appended to the
     * message; verifyUnchangedMedia and fileIdentity pass their failure reason as id, so the
     * message shows which check rejected.
     */
    public static void checkExport(String id, boolean predicateValue) throws AssetException {
        if (!predicateValue) {
            throw new AssetException("export_failed", "AAC export presentation rejected: ".concat(id), true);
        }
    }

    /**
     * Follows the single-element rule for context lookup: the element answers for its own key and
     * yields null for any other key.
     */
    public static CoroutineContext.Element filterByKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        if (Checks.areEqual(element.getKey(), key)) {
            return element;
        }
        return null;
    }

    /**
     * Removing an element's own key leaves the empty context; any other key leaves the element
     * itself.
     */
    public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        return Checks.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    /**
     * Runs block with value and a ScopedHandle wrapping completion while context's thread state is
     * installed; the finally restores the previous state even when block throws, so the calling
     * thread does not keep the borrowed context.
     */
    public static final Object invokeInContext(CoroutineContext context, Object value, Object threadState, Function2 block, kotlin.coroutines.Continuation completion) {
        Object previousState = Marker.updateThreadContext(context, threadState);
        Object result;
        try {
            ScopedHandle handle = new ScopedHandle(completion, context);
            if (block == null) {
                result = SuspendCalls.invokeRaw(block, value, handle);
            } else {
                result = block.invoke(value, handle);
            }
        } finally {
            Marker.restoreThreadContext(context, previousState);
        }
        return result;
    }

    /**
     * A null parcelable writes nothing, not even a header, so a reader sees the field as absent;
     * otherwise the object's own writeToParcel output is wrapped in a length header keyed by i.
     */
    public static void writeParcelable(Parcel writeParcelable, int i, Parcelable parcelable, int i2) {
        if (parcelable == null) {
            return;
        }
        int header = beginParcelHeader(writeParcelable, i);
        parcelable.writeToParcel(writeParcelable, i2);
        finishParcelHeader(writeParcelable, header);
    }

    public static void writeString(Parcel writeString, int i, String str) {
        if (str == null) {
            return;
        }
        int header = beginParcelHeader(writeString, i);
        writeString.writeString(str);
        finishParcelHeader(writeString, header);
    }

    /**
     * Writes a count, then one slot per element: 0 for null, or the element's byte size followed
     * by its bytes.
     */
    public static void writeParcelableArray(Parcel writeParcelableArray, int i, Parcelable[] parcelableArr, int i2) {
        if (parcelableArr == null) {
            return;
        }
        int header = beginParcelHeader(writeParcelableArray, i);
        int length = parcelableArr.length;
        writeParcelableArray.writeInt(length);
        int i3 = 0;
        while (i3 < length) {
            Parcelable nullable = parcelableArr[i3];
            if (nullable == null) {
                writeParcelableArray.writeInt(0);
            } else {
                int dataPosition = writeParcelableArray.dataPosition();
                writeParcelableArray.writeInt(1);
                int dataPosition2 = writeParcelableArray.dataPosition();
                nullable.writeToParcel(writeParcelableArray, i2);
                int dataPosition3 = writeParcelableArray.dataPosition();
                // The placeholder 1 written above is overwritten with end minus start, and the
                // position then returns to the end so later writes append after the element.
                writeParcelableArray.setDataPosition(dataPosition);
                writeParcelableArray.writeInt(dataPosition3 - dataPosition2);
                writeParcelableArray.setDataPosition(dataPosition3);
            }
            i3++;
        }
        finishParcelHeader(writeParcelableArray, header);
    }

    /**
     * Same layout as writeParcelableArray, but elements are cast from list items and always
     * written with flags 0.
     */
    public static void writeParcelableList(Parcel writeParcelableList, int i, List list) {
        if (list == null) {
            return;
        }
        int header = beginParcelHeader(writeParcelableList, i);
        int size = list.size();
        writeParcelableList.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            Parcelable nullable = (Parcelable) list.get(i2);
            if (nullable == null) {
                writeParcelableList.writeInt(0);
            } else {
                int dataPosition = writeParcelableList.dataPosition();
                writeParcelableList.writeInt(1);
                int dataPosition2 = writeParcelableList.dataPosition();
                nullable.writeToParcel(writeParcelableList, 0);
                int dataPosition3 = writeParcelableList.dataPosition();
                writeParcelableList.setDataPosition(dataPosition);
                writeParcelableList.writeInt(dataPosition3 - dataPosition2);
                writeParcelableList.setDataPosition(dataPosition3);
            }
        }
        finishParcelHeader(writeParcelableList, header);
    }

    /**
     * Packs i into the low 16 bits and i2 into the high 16 bits of one int; i must fit in 16 bits,
     * since any higher bits would be ORed into i2's half. Example: i=3 and i2=5 give 0x00050003.
     */
    public static void writeTwoShorts(Parcel writeTwoShorts, int i, int i2) {
        writeTwoShorts.writeInt(i | (i2 << 16));
    }

    /**
     * Writes the field id with the upper 16 bits set, then a zero placeholder for the length, and
     * returns the position just after the placeholder, which is where the payload starts and what
     * finishParcelHeader needs back.
     */
    public static int beginParcelHeader(Parcel parcel, int i) {
        parcel.writeInt(i | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * i is the payload start from beginParcelHeader, so the placeholder sits 4 bytes before it.
     * Example: a header written at 0 puts the payload start at 8; if the payload ends at 20, this
     * seeks to 4, writes 12 and returns to 20 so writing continues after the field.
     */
    public static void finishParcelHeader(Parcel parcel, int i) {
        int iDataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(iDataPosition - i);
        parcel.setDataPosition(iDataPosition);
    }

    /**
     * Counts UTF-8 bytes without encoding: the count starts at the char count and adds 1 for each
     * char from 128 to 2047 and 2 for each char from 2048 up, so a surrogate pair counts as 2
     * chars plus 2, which is 4 bytes. Example: one ASCII letter followed by a char of value 233
     * gives 2 + 1 = 3.
     */
    public static int utf8Length(String sequence) {
        int length = sequence.length();
        int i = 0;
        // An all-ASCII prefix costs one byte per char, which is already covered by starting i2 at
        // length, so it is skipped without arithmetic.
        while (i < length && sequence.charAt(i) < 128) {
            i++;
        }
        int i2 = length;
        while (i < length) {
            char cCharAt = sequence.charAt(i);
            if (cCharAt < 2048) {
                // (127 - c) >>> 31 is 1 exactly when c exceeds 127, so this adds the second byte
                // of a two-byte char without a branch.
                i2 += (127 - cCharAt) >>> 31;
                i++;
            } else {
                try {
                    // Once a char of 2048 or more appears, this inner loop finishes the rest of
                    // the string and the break below leaves the outer loop.
                    int i3 = Utf8Constants.value;
                    int length2 = sequence.length();
                    for (int i4 = i; i4 < length2; i4++) {
                        char cCharAt2 = sequence.charAt(i4);
                        if (cCharAt2 < 2048) {
                            i2 += (127 - cCharAt2) >>> 31;
                        } else {
                            i2 += 2;
                            if (55296 <= cCharAt2 && cCharAt2 < 57344) {
                                if (Character.codePointAt(sequence, i4) < 65536) {
                                    // The catch below handles an unpaired surrogate by returning
                                    // the byte length that String.getBytes produces for the whole
                                    // string.
                                    throw new SurrogateException("Unpaired surrogate at index " + i4 + "" + length2);
                                }
                                // a valid surrogate pair takes two chars
                                i4++;
                            }
                        }
                    }
                    break;
                } catch (SurrogateException unused) {
                    return sequence.getBytes(StandardCharsets.UTF_8).length;
                }
            }
        }
        // The sum can pass Integer.MAX_VALUE; only a wrapped sum can be smaller than length, and
        // the message adds 2^32 to report the true size.
        if (i2 < length) {
            throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (i2 + 4294967296L));
        }
        return i2;
    }

    /**
     * Splits a buffer into packets, each led by a header byte: bits 3 to 6 give the packet type,
     * bit 2 means one extra header byte to skip, and bit 1 means a varint payload size follows;
     * without bit 1 the payload runs to the end of the buffer. Each packet becomes an
     * IndexedBuffer of its type and a read-only view limited to its payload.
     */
    public static ArrayList splitPackets(ByteBuffer buffer) {
        // Reading through a read-only view leaves the caller's buffer position and contents
        // untouched.
        ByteBuffer byteBufferAsReadOnlyBuffer = buffer.asReadOnlyBuffer();
        ArrayList arrayList = new ArrayList();
        while (byteBufferAsReadOnlyBuffer.hasRemaining()) {
            ByteBuffer byteBufferDuplicate = byteBufferAsReadOnlyBuffer.duplicate();
            try {
                byte b = byteBufferAsReadOnlyBuffer.get();
                // Example: header byte 0x12 gives type (0x12 >> 3) & 15 = 2, no extension byte,
                // and bit 1 set, so a varint size follows.
                int i = (b >> 3) & 15;
                if (((b >> 2) & 1) != 0) {
                    byteBufferAsReadOnlyBuffer.get();
                }
                int iRemaining = (b >> 1) & 1;
                int iRemaining2 = byteBufferAsReadOnlyBuffer.remaining();
                if (iRemaining != 0) {
                    iRemaining2 = readVarint(byteBufferAsReadOnlyBuffer);
                }
                // A size that reaches past the limit ends the split and keeps the packets already
                // found; a header cut short underflows and returns the partial list as well.
                if (byteBufferAsReadOnlyBuffer.position() + iRemaining2 > byteBufferAsReadOnlyBuffer.limit()) {
                    break;
                }
                ((Buffer) byteBufferDuplicate).limit(byteBufferAsReadOnlyBuffer.position());
                ByteBuffer byteBufferDuplicate2 = byteBufferAsReadOnlyBuffer.duplicate();
                ((Buffer) byteBufferDuplicate2).limit(byteBufferAsReadOnlyBuffer.position() + iRemaining2);
                arrayList.add(new IndexedBuffer(i, byteBufferDuplicate2));
                ((Buffer) byteBufferAsReadOnlyBuffer).position(byteBufferAsReadOnlyBuffer.position() + iRemaining2);
            } catch (BufferUnderflowException unused) {
                return arrayList;
            }
        }
        return arrayList;
    }

    /**
     * Validates file as an MP4 container and reads its video description, calling
     * cancellationCheck between steps so a caller can abort long work. The first pass needs
     * exactly one non-empty moov box, an mdat box with payload and a single ftyp box naming an
     * accepted brand; layout errors throw decode_failed and an unlisted brand throws
     * unsupported_feature.
     */
    public static final SourceInfo readMp4Metadata(File file, kotlin.jvm.functions.Function0 cancellationCheck) throws IOException, AssetException {
        Integer rotation270 = 270;
        Integer rotation90 = 90;
        Set brands = SetUtils.setOf(new String[]{"isom", "iso2", "iso3", "iso4", "iso5", "iso6", "iso7", "iso8", "iso9", "",
                "", "", "", "", "", "dash", "", ""});
        RandomAccessFile input = new RandomAccessFile(file, "r");
        try {
            long length = input.length();
            long offset = 0L;
            boolean hasIdentity = false;
            boolean hasMovie = false;
            int boxCount = 0;
            boolean hasMediaData = false;
            // walk the top-level boxes of the container
            while (offset < length) {
                cancellationCheck.invoke();
                boxCount++;
                long remaining = length - offset;
                // The box cap and the 8-byte minimum stop a file of tiny or endless boxes from
                // looping without end.
                if (boxCount > 100000 || remaining < 8L) {
                    throw new AssetException("decode_failed", "Invalid MP4 box layout", false);
                }
                input.seek(offset);
                long boxSize = input.readInt() & 0xffffffffL;
                byte[] typeBytes = new byte[4];
                input.readFully(typeBytes);
                String type = new String(typeBytes, java.nio.charset.StandardCharsets.US_ASCII);
                long headerSize;
                // Size 1 means a 64-bit size follows the type, making the header 16 bytes; size 0
                // means the box runs to the end of the file.
                if (boxSize == 1L) {
                    headerSize = 16L;
                } else {
                    headerSize = 8L;
                }
                if (remaining < headerSize) {
                    throw new AssetException("decode_failed", "Truncated MP4 extended header", false);
                }
                if (boxSize == 0L) {
                    boxSize = remaining;
                } else if (boxSize == 1L) {
                    boxSize = input.readLong();
                }
                // Example: at offset 100 of a 1000-byte file, remaining is 900, so a box claiming
                // 950 bytes, or fewer bytes than its own header, is rejected.
                if (boxSize < headerSize || boxSize > remaining) {
                    throw new AssetException("decode_failed", "Truncated MP4 box", false);
                }
                if (type.equals("moov")) {
                    if (hasMovie || boxSize == headerSize) {
                        throw new AssetException("decode_failed", "Invalid movie metadata", false);
                    }
                    hasMovie = true;
                } else if (type.equals("mdat")) {
                    if (boxSize > headerSize) {
                        hasMediaData = true;
                    }
                } else if (type.equals("ftyp")) {
                    // The identity box must hold at least 8 payload bytes, stay within 4096 bytes
                    // and have a payload made of whole 4-byte words; a second identity box is
                    // refused.
                    if (hasIdentity || boxSize < headerSize + 8L || boxSize > 4096L || (boxSize - headerSize) % 4L != 0L) {
                        throw new AssetException("decode_failed", "Invalid MP4 identity box", false);
                    }
                    int payloadSize = (int) (boxSize - headerSize);
                    byte[] payload = new byte[payloadSize];
                    input.readFully(payload);
                    IntSteps offsets = RangeUtil.stepped(new IntSpan(0, payloadSize - 1, 1));
                    // offset 4 holds the minor version, not a brand
                    ArrayList brandOffsets = new ArrayList<>();
                    // Offsets come from the stepped span over the payload, and each kept offset
                    // yields a 4-byte ASCII name read at that position.
                    IntStepIterator iterator = (IntStepIterator) offsets.iterator();
                    while (iterator.hasNextValue) {
                        Object value = iterator.next();
                        if (((Number) value).intValue() != 4) {
                            brandOffsets.add(value);
                        }
                    }
                    ArrayList brandNames = new ArrayList<>(CollectionUtil.sizeOf(brandOffsets));
                    int size = brandOffsets.size();
                    for (int index = 0; index < size; index++) {
                        int brandOffset = ((Number) brandOffsets.get(index)).intValue();
                        brandNames.add(new String(payload, brandOffset, 4, java.nio.charset.StandardCharsets.US_ASCII));
                    }
                    boolean knownBrand = false;
                    int count = brandNames.size();
                    for (int index = 0; index < count; index++) {
                        if (brands.contains((String) brandNames.get(index))) {
                            knownBrand = true;
                            break;
                        }
                    }
                    // At least one of the names read must be in brands.
                    if (!knownBrand) {
                        throw new AssetException("unsupported_feature", "Source container is not MP4", false);
                    }
                    hasIdentity = true;
                }
                offset += boxSize;
            }
            if (!hasIdentity || !hasMovie || !hasMediaData) {
                throw new AssetException("decode_failed", "Missing complete MP4 video container", false);
            }
            cancellationCheck.invoke();
        } catch (Throwable th) {
            // closeFinally closes input while keeping th as the primary error; on success the file
            // is closed below before any platform reader opens it.
            kotlin.io.CloseableKt.closeFinally(input, th);
            throw th;
        }
        input.close();
        // This runs after the box walk and before the platform readers open the path.
        requirePrivateRegularFile(file);
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        SourceInfo info;
        try {
            cancellationCheck.invoke();
            extractor.setDataSource(file.getAbsolutePath());
            boolean hasRetriever = false;
            try {
                retriever.setDataSource(file.getAbsolutePath());
                hasRetriever = true;
            } catch (RuntimeException e) {
                // metadata is optional; the extractor alone decides validity
            }
            String mimeType;
            // Without the retriever, the mime check, the duration fallback and the rotation
            // fallback all treat their metadata as missing.
            if (hasRetriever) {
                mimeType = retriever.extractMetadata(12);
            } else {
                mimeType = null;
            }
            // A retriever that reports a mime type outside the two MP4 types rejects the file; a
            // missing value passes.
            if (mimeType != null && !SetUtils.setOf(new String[]{"video/mp4", "application/mp4"}).contains(mimeType)) {
                throw new AssetException("unsupported_feature", "Original source is not identified as MP4", false);
            }
            int trackCount = extractor.getTrackCount();
            int videoTrack = -1;
            boolean hasAudio = false;
            // The first track whose mime starts with video/ is used; any audio/ track sets
            // hasAudio, and tracks without a mime are ignored.
            for (int track = 0; track < trackCount; track++) {
                String trackMime = extractor.getTrackFormat(track).getString("mime");
                if (trackMime != null) {
                    if (trackMime.startsWith("video/") && videoTrack < 0) {
                        videoTrack = track;
                    }
                    if (trackMime.startsWith("audio/")) {
                        hasAudio = true;
                    }
                }
            }
            if (videoTrack < 0) {
                throw new AssetException("decode_failed", "No valid original video track", false);
            }
            MediaFormat trackFormat = extractor.getTrackFormat(videoTrack);
            int width = trackFormat.getInteger("width");
            int height = trackFormat.getInteger("height");
            long durationUs;
            if (trackFormat.containsKey("durationUs")) {
                durationUs = trackFormat.getLong("durationUs");
            } else {
                durationUs = 0L;
            }
            // A missing or non-positive track duration falls back to the retriever's key 9 text,
            // read as milliseconds: "2500" becomes 2500000 microseconds, and unparsable text
            // leaves 0.
            if (durationUs <= 0L) {
                String durationText;
                Long parsedDuration;
                long durationMs;
                if (hasRetriever && (durationText = retriever.extractMetadata(9)) != null
                        && (parsedDuration = kotlin.text.StringsKt.toLongOrNull(durationText)) != null) {
                    durationMs = parsedDuration;
                } else {
                    durationMs = 0L;
                }
                durationUs = durationMs * 1000L;
            }
            int rotation;
            // Rotation comes from the track format first, then from the retriever's key 24 text,
            // and is 0 when neither yields a number.
            if (trackFormat.containsKey("rotation-degrees")) {
                rotation = trackFormat.getInteger("rotation-degrees");
            } else if (hasRetriever) {
                String rotationText = retriever.extractMetadata(24);
                if (rotationText != null) {
                    Integer parsedRotation = kotlin.text.StringsKt.toIntOrNull(rotationText);
                    if (parsedRotation != null) {
                        rotation = parsedRotation;
                    } else {
                        rotation = 0;
                    }
                } else {
                    rotation = 0;
                }
            } else {
                rotation = 0;
            }
            extractor.selectTrack(videoTrack);
            // Selecting the track and reading a non-negative first sample time proves the track
            // holds at least one sample.
            if (extractor.getSampleTime() < 0L) {
                throw new AssetException("decode_failed", "Original video track has no sample", false);
            }
            cancellationCheck.invoke();
            // quarter turns swap the displayed width and height
            info = new SourceInfo(durationUs,
                    SetUtils.setOf(new Integer[]{rotation90, rotation270}).contains(Integer.valueOf(rotation)) ? height : width,
                    SetUtils.setOf(new Integer[]{rotation90, rotation270}).contains(Integer.valueOf(rotation)) ? width : height,
                    rotation, hasAudio);
            info.validate();
        } finally {
            // The nested finally releases the retriever even if releasing the extractor throws.
            try {
                extractor.release();
            } finally {
                retriever.release();
            }
        }
        return info;
    }

    /**
     * Java bytes are signed, so -65 is 0xBF; continuation bytes 0x80 to 0xBF map to -128 to -65
     * and return false, while ASCII and lead bytes 0xC0 and up return true.
     */
    public static boolean isUtf8LeadByte(byte b) {
        return b > -65;
    }

    /**
     * Accepts only one exact configuration: audio/mp4a-latm at 48000 Hz with 2 channels, profile
     * 2, zero encoder delay, no DRM, a frame count from 1 to frameRange's last value and a
     * duration from 1 microsecond through 600 seconds. Each nullable field must be present; any
     * null fails.
     */
    public static boolean isValidAacConfig(AacConfig config) {
        IntSteps frameRange = new IntSpan(1, 1023, 1);
        return Checks.areEqual(config.mimeType, "audio/mp4a-latm")
                && config.sampleRate != null && config.sampleRate.intValue() == 48000
                && config.channelCount != null && config.channelCount.intValue() == 2
                && config.profile != null && config.profile.intValue() == 2
                && config.encoderDelay != null && config.encoderDelay.intValue() == 0
                && config.frameCount != null && 1 <= config.frameCount.intValue() && config.frameCount.intValue() <= frameRange.last
                && config.durationUs != null && 1L <= config.durationUs.longValue() && config.durationUs.longValue() < 600000001L
                && config.codecSpecificData != null && Arrays.equals(config.codecSpecificData, new byte[]{}) && !config.hasDrm;
    }

    /**
     * Reads up to 8 bytes, taking the 7 low bits of each, least significant group first, and stops
     * after a byte whose high bit is clear. Example: 0xAC 0x02 gives 44 + (2 << 7) = 300. A buffer
     * that ends mid-number throws BufferUnderflowException.
     */
    public static int readVarint(ByteBuffer buffer) {
        int i = 0;
        for (int i2 = 0; i2 < 8; i2++) {
            byte b = buffer.get();
            i |= (b & Byte.MAX_VALUE) << (i2 * 7);
            if ((b & 128) == 0) {
                break;
            }
        }
        return i;
    }

    /**
     * The path must name a file whose canonical form equals its absolute form, so a path through a
     * symbolic link or with . or .. parts is rejected. The returned length and modification time
     * let verifyUnchangedMedia detect a later change; an empty file fails.
     */
    public static FileIdentity fileIdentity(File file) throws IOException, AssetException {
        checkExport("file_identity", file.isFile() && Checks.areEqual(file.getCanonicalFile(), file.getAbsoluteFile()));
        long length = file.length();
        FileIdentity identity = new FileIdentity(length, file.lastModified());
        checkExport("file_identity", length > 0L);
        return identity;
    }

    public static final void requirePrivateRegularFile(File file) {
        try {
            StructStat stat = Os.lstat(file.getAbsolutePath());
            // One hard link means no other path names the same inode; a device, a directory or a
            // symbolic link fails S_ISREG because lstat reports the link itself.
            if (OsConstants.S_ISREG(stat.st_mode) && stat.st_nlink == 1L) {
                return;
            }
            ErrorReporter.fail(0, "unsafe_asset_locator", "Original source must be a private regular file");
        } catch (Throwable thrown) {
            // lstat failures propagate unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Equality over the six listed format fields, compared one by one.
     */
    public static boolean hasSameFormat(FormatInfo formatInfo, FormatInfo formatInfo2) {
        return formatInfo.trackId == formatInfo2.trackId && formatInfo.timescale == formatInfo2.timescale && formatInfo.sampleRate == formatInfo2.sampleRate && formatInfo.channelCount == formatInfo2.channelCount && formatInfo.bitDepth == formatInfo2.bitDepth && formatInfo.frameSize == formatInfo2.frameSize;
    }

    /**
     * Proves that an export kept the audio unchanged: metadata first, then the bytes of each
     * packet, then that neither file changed during the comparison. Each failed check throws
     * through checkExport with its reason; the return value is the total number of packet bytes
     * compared.
     */
    public static long verifyUnchangedMedia(File source, File result, PresentationReport before, PresentationReport after, CancelCallback isCancelled) throws IOException, AssetException {
        byte[] bArr = before.codecSpecificData;
        ArrayList arrayList = before.packets;
        byte[] bArr2 = after.codecSpecificData;
        ArrayList arrayList2 = after.packets;
        checkExport("csd_changed", Arrays.equals(bArr, bArr2));
        boolean z = false;
        long j = before.durationSamples;
        // The clocks must match and each packet must carry 1024 samples; for example, 100 packets
        // require a duration of 102400 samples on both sides. Between 1 and 72000 packets are
        // allowed.
        checkExport("packet_clock_changed", j == after.durationSamples && before.timeBase == after.timeBase && arrayList.size() == arrayList2.size() && 1 <= arrayList.size() && arrayList.size() < 72001 && j == ((long) arrayList.size()) * 1024L);
        int size = arrayList.size();
        long j2 = 0;
        for (int i = 0; i < size; i++) {
            isCancelled.invoke();
            int i2 = ((PacketRange) arrayList.get(i)).size;
            // Sizes must match pairwise and lie from 1 to 65536, which is why the 65536-byte
            // buffers below always fit; the running total is capped at 64 MiB.
            checkExport("packet_size_changed", 1 <= i2 && i2 < 65537 && i2 == ((PacketRange) arrayList2.get(i)).size);
            j2 += (long) i2;
            checkExport("packet_byte_budget", j2 <= 67108864L);
        }
        // Identities are taken before the byte comparison so that the final check can see a change
        // made while reading.
        FileIdentity sourceIdentity = fileIdentity(source);
        FileIdentity resultIdentity = fileIdentity(result);
        RandomAccessFile randomAccessFile = new RandomAccessFile(source, "r");
        try {
            RandomAccessFile randomAccessFile2 = new RandomAccessFile(result, "r");
            try {
                byte[] bArr3 = new byte[65536];
                byte[] bArr4 = new byte[65536];
                int size2 = arrayList.size();
                for (int i3 = 0; i3 < size2; i3++) {
                    isCancelled.invoke();
                    PacketRange packetRange = (PacketRange) arrayList.get(i3);
                    PacketRange packetRange2 = (PacketRange) arrayList2.get(i3);
                    long j3 = packetRange.offset;
                    int i4 = packetRange.size;
                    randomAccessFile.seek(j3);
                    randomAccessFile.readFully(bArr3, 0, i4);
                    isCancelled.invoke();
                    randomAccessFile2.seek(packetRange2.offset);
                    randomAccessFile2.readFully(bArr4, 0, packetRange2.size);
                    isCancelled.invoke();
                    // Only i4 bytes are compared, which equals the result packet's size by the
                    // earlier size check; cancellation is polled every 4096 bytes within a packet.
                    for (int i5 = 0; i5 < i4; i5++) {
                        if (i5 % 4096 == 0) {
                            isCancelled.invoke();
                        }
                        checkExport("packet_bytes_changed", bArr3[i5] == bArr4[i5]);
                    }
                }
                isCancelled.invoke();
                // The open handles' lengths and the recorded identities must all still match,
                // which catches a file that grew, shrank or was replaced.
                if (randomAccessFile.length() == sourceIdentity.length && randomAccessFile2.length() == resultIdentity.length && sourceIdentity.matches(source) && resultIdentity.matches(result)) {
                    z = true;
                }
                checkExport("file_changed", z);
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(randomAccessFile2, th);
                throw th;
            }
            randomAccessFile2.close();
        } catch (Throwable th) {
            kotlin.io.CloseableKt.closeFinally(randomAccessFile, th);
            throw th;
        }
        randomAccessFile.close();
        return j2;
    }

    /**
     * Accepts only callback URLs of at most 4096 chars whose part before the query matches one of
     * two fixed bases exactly, and returns null for anything else rather than throwing. The debug
     * base must have no authority; the release base must also agree with the parsed host, scheme
     * and path, so a text match alone is not enough.
     */
    public static AuthCallback parseAuthCallback(String url) {
        if (url.length() <= 4096) {
            URI uri;
            try {
                uri = new URI(url);
            } catch (Exception e) {
                return null;
            }
            String base = kotlin.text.StringsKt.substringBefore(url, '?', url);
            String source;
            if (base.equals("com.example.app.auth:/callback/android")) {
                if (uri.getRawAuthority() != null) {
                    return null;
                }
                source = "android_debug";
            } else {
                if (!base.equals("https://api.app.example/v1/native/return/android")
                        || !Checks.areEqual(uri.getRawAuthority(), "api.app.example") || !Checks.areEqual(uri.getScheme(), "https")
                        || !Checks.areEqual(uri.getRawPath(), "/v1/native/return/android")) {
                    return null;
                }
                source = "android_release";
            }
            // A fragment or a missing query rejects the URL.
            if (uri.getRawFragment() == null) {
                String rawQuery = uri.getRawQuery();
                if (rawQuery != null) {
                    // every parameter must be a single key/value pair and appear once
                    LinkedHashMap map = new LinkedHashMap<>();
                    for (String part : (List<String>) kotlin.text.StringsKt.split(rawQuery, new char[]{'&'}, false, 0)) {
                        List pair = kotlin.text.StringsKt.split(part, new char[]{'='}, false, 0);
                        // Splitting on = means a value that contains = yields more than two parts
                        // and is rejected, and map.put returning an old value rejects a repeated
                        // key; for example, a=1&a=2 fails at the second a.
                        if (pair.size() == 2 && map.put(pair.get(0), pair.get(1)) == null) {
                            continue;
                        }
                        return null;
                    }
                    String transactionId = (String) map.get("transactionId");
                    if (transactionId == null) {
                        return null;
                    }
                    String appState = (String) map.get("appState");
                    if (appState == null) {
                        return null;
                    }
                    // Both ids must match the token pattern, and the keys must then equal exactly
                    // one of three sets, so an extra or missing key returns null.
                    kotlin.text.Regex token = AuthChecks.TOKEN_PATTERN;
                    if (token.matches(transactionId) && token.matches(appState)) {
                        if (Checks.areEqual(map.keySet(), SetUtils.setOf(new String[]{"transactionId", "appState", "code"}))) {
                            String code = (String) map.get("code");
                            // A code that fails the pattern falls through, and since its key set
                            // cannot match the later sets, the URL is rejected.
                            if (token.matches(code == null ? "" : code)) {
                                return new AuthCallback(transactionId, appState, (String) map.get("code"), null, source, null);
                            }
                        }
                        // Only the two listed error values are accepted.
                        if (Checks.areEqual(map.keySet(), SetUtils.setOf(new String[]{"transactionId", "appState", "error"}))
                                && kotlin.collections.CollectionsKt.contains(SetUtils.setOf(new String[]{"cancelled", "oauth_failed"}), map.get("error"))) {
                            return new AuthCallback(transactionId, appState, null, (String) map.get("error"), source, null);
                        }
                        // The pending form carries no code and no error, and its value must be
                        // link.
                        if (Checks.areEqual(map.keySet(), SetUtils.setOf(new String[]{"transactionId", "appState", "pending"}))
                                && Checks.areEqual(map.get("pending"), "link")) {
                            return new AuthCallback(transactionId, appState, null, null, source, "link");
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the same replacer as createDefaultConfig, with new dispatcher instances on each call.
     */
    public static final FileReplacer newCallbackBundle() {
        return new FileReplacer(new ActionDispatcher(17), new BinaryDispatchFunction(12), new BinaryDispatchFunction(13));
    }

    /**
     * Emits a chunk for sample i that lasts until the next sample's time and carries the list
     * getKeyframes returns for its start time. Nothing is emitted when that list is empty or when
     * the next time is not later; the last sample has no following time and calls
     * ErrorReporter.reportEnd instead.
     */
    public static void emitSegment(SampleIndex sampleIndex, int i, ItemConsumer consumer2) {
        long timeUs = sampleIndex.getTimeUs(i);
        List keyframes = sampleIndex.getKeyframes(timeUs);
        if (keyframes.isEmpty()) {
            return;
        }
        if (i == sampleIndex.getSampleCount() - 1) {
            ErrorReporter.reportEnd();
            return;
        }
        long timeUs2 = sampleIndex.getTimeUs(i + 1) - sampleIndex.getTimeUs(i);
        if (timeUs2 <= 0) {
            return;
        }
        consumer2.accept(new SegmentChunk(timeUs, timeUs2, keyframes));
    }

    /**
     * Emits the samples from a start time to the end and, when enabled is set, wraps around from
     * the first sample back up to the start time. The value -9223372036854775807 is treated as a
     * start at sample 0, and an index of -1 places the start past all samples.
     */
    public static void emitRange(SampleIndex sampleIndex, TimestampInfo timestampInfo, ItemConsumer consumer2) {
        long j = timestampInfo.timeUs;
        int timeUs = j == -9223372036854775807L ? 0 : sampleIndex.indexForTimeUs(j);
        if (timeUs == -1) {
            timeUs = sampleIndex.getSampleCount();
        }
        // A start time equal to the previous sample's time moves back one index so that sample is
        // emitted whole.
        if (timeUs > 0 && sampleIndex.getTimeUs(timeUs - 1) == j) {
            timeUs--;
        }
        boolean z = false;
        if (j != -9223372036854775807L && timeUs < sampleIndex.getSampleCount()) {
            List keyframes = sampleIndex.getKeyframes(j);
            long timeUs2 = sampleIndex.getTimeUs(timeUs);
            // A start between samples first gets a partial chunk from the start time up to the
            // next sample. Example: with samples at 0, 1000 and 2000, a start of 1500 and an index
            // of 2, this emits 1500 for 500, and sample 2 then reaches the end report.
            if (!keyframes.isEmpty()) {
                long j2 = timestampInfo.timeUs;
                if (j2 < timeUs2) {
                    consumer2.accept(new SegmentChunk(j2, timeUs2 - j2, keyframes));
                    z = true;
                }
            }
        }
        for (int i = timeUs; i < sampleIndex.getSampleCount(); i++) {
            emitSegment(sampleIndex, i, consumer2);
        }
        // The wrap stops one sample early when a partial chunk was emitted and closes with a chunk
        // from that sample's time to the start time. Continuing the example: sample 0 gives 0 for
        // 1000, then sample 1 gives 1000 for 500.
        if (timestampInfo.enabled) {
            if (z) {
                timeUs--;
            }
            for (int i2 = 0; i2 < timeUs; i2++) {
                emitSegment(sampleIndex, i2, consumer2);
            }
            if (z) {
                List keyframes = sampleIndex.getKeyframes(j);
                consumer2.accept(new SegmentChunk(sampleIndex.getTimeUs(timeUs), j - sampleIndex.getTimeUs(timeUs), keyframes));
            }
        }
    }

    public abstract int count();

    public abstract BillingCallbacks getRenderer();

    /**
     * Substitutes arguments into template in order and stops when either runs out; leftover
     * arguments are appended as " [a, b]". Each argument goes through lenientToString, so a null
     * or a failing toString does not abort the formatting.
     */
    public static String lenientFormat(String template, Object... args) {
        int length = args.length;
        StringBuilder sb = new StringBuilder(template.length() + (length * 16));
        int i = 0;
        int i2 = 0;
        while (true) {
            if (i >= args.length) {
                break;
            }
            int iIndexOf = template.indexOf("", i2);
            if (iIndexOf == -1) {
                break;
            }
            sb.append((CharSequence) template, i2, iIndexOf);
            sb.append(lenientToString(args[i]));
            i2 = iIndexOf + 2;
            i++;
        }
        sb.append((CharSequence) template, i2, template.length());
        if (i < args.length) {
            String separator = " [";
            while (i < args.length) {
                sb.append(separator);
                sb.append(lenientToString(args[i]));
                i++;
                separator = ", ";
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * A throwing toString is replaced by the class name, @ and the identity hash in hex, plus the
     * exception class; the failure is logged as a warning, not rethrown.
     */
    public static String lenientToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            String str = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
            Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(str), e);
            return "<" + str + " threw " + e.getClass().getName() + ">";
        }
    }

    // Murmur3 32-bit mixing step
    public static int smear(int hashCode) {
        // Multiplies, rotates left by 15 and multiplies again, with each long product truncated
        // back to int; zero maps to zero.
        return (int) (Integer.rotateLeft((int) (hashCode * -862048943L), 15) * 461845907L);
    }

    /**
     * A null object hashes as 0, and smear keeps 0 at 0.
     */
    public static int hashOrZero(Object obj) {
        return smear(obj != null ? obj.hashCode() : 0);
    }

    /**
     * Walks the segment list from segment2 to the first segment whose id is at least j and that is
     * not removed, creating missing successors on the way. A CLOSED next link ends the walk and is
     * returned in place of a segment, so callers must check for it.
     */
    public static final Object findSegment(ConcurrentSegment segment2, long j, Function2 function2) {
        ChannelState closed;
        ConcurrentSegment segment22 = segment2;
        while (true) {
            if (segment22.id >= j && !segment22.isRemoved()) {
                return segment22;
            }
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = SegmentNode.NEXT_UPDATER;
            Object obj = atomicReferenceFieldUpdater.get(segment22);
            closed = CLOSED;
            if (obj == closed) {
                return closed;
            }
            ConcurrentSegment segment23 = (ConcurrentSegment) ((SegmentNode) obj);
            if (segment23 == null) {
                // function2 receives the new id, one past the current id, and the current segment
                // as predecessor; a segment created here that loses the link race is dropped.
                segment23 = (ConcurrentSegment) function2.invoke(Long.valueOf(segment22.id + 1L), segment22);
                boolean linked = false;
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(segment22, null, segment23)) {
                        // A predecessor already marked removed gets another tryRemove once it has
                        // a successor.
                        if (segment22.isRemoved()) {
                            segment22.tryRemove();
                        }
                        linked = true;
                        break;
                    }
                } while (atomicReferenceFieldUpdater.get(segment22) == null);
                // another thread linked a successor first; re-read it
                if (!linked) {
                    continue;
                }
            }
            segment22 = segment23;
        }
    }

    /**
     * The erased cast to T does nothing at runtime, so any Throwable, checked or not, leaves a
     * method that declares no throws clause; the declared return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A managed source path must name a regular file itself: not a link, directory or device.
     * lstat does not follow a final symbolic link, so a link is refused too.
     */
    public static void requireRegularFile(java.io.File file) {
        RegularFiles.require(file);
    }

    /**
     * The file replacer source stores publish with: the identity witness of a target is
     * "device:inode:nonce" (ActionDispatcher 17), the witness writer checks and records it
     * (BinaryDispatchFunction 12), and the move is an atomic rename (BinaryDispatchFunction 13).
     */
    public static FileReplacer createDefaultConfig() {
        return new FileReplacer(new ActionDispatcher(17), new BinaryDispatchFunction(12), new BinaryDispatchFunction(13));
    }
}
