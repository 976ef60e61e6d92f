/*
 * Collects static helpers for media import and export and leaves a set of abstract synchronization
 * operations to subclasses. The helpers cover a versioned binary codec for authentication
 * snapshots, parsers for MP4 "data" atoms read through AtomReader, MediaExtractor probes that
 * describe a video file or verify an AAC direct-copy export, validation of segment plans, text
 * file input and output, and byte-capped stream copies. The snapshot codec keeps its field order
 * in two places: encodeAuthSnapshot and decodeAuthSnapshot for the outer fields, and
 * writeContentRecord and readContentRecord for each embedded attempt record. Many methods share
 * one idiom: closeFinally closes a resource so that the first failure survives, and sneakyThrow
 * rethrows checked exceptions without wrapping them.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.metrics.LogSessionId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public abstract class MediaExportSupport implements SyncBackend {

    /**
     * One shared final ChannelState built once at class load; every caller that reads this field
     * gets the same instance.
     */
    public static final ChannelState CLOSED_EMPTY_STATE =
            new ChannelState(7, "CLOSED_EMPTY", false);

    /**
     * One shared final pool created with the argument 2; because it is static, all users of this
     * class draw from the same pool.
     */
    public static final IntBufferPool SMALL_INT_POOL = new IntBufferPool(2);

    // Snapshot layout: header magic, format version 2, then the state fields in order.
    public static byte[] encodeAuthSnapshot(AuthState authState) throws IOException {
        // The four fields are cached in locals before validate runs; the rest of the method writes
        // them in the exact order decodeAuthSnapshot reads them back.
        AuthDeletionReceipt deletionReceipt = authState.completion;
        AuthOutcome authError = authState.authError;
        List pendingOperations = authState.pendingOperations;
        AccountSession sessionData = authState.sessionData;
        // Validation runs before any byte is written, so a state that fails it is never encoded.
        authState.validate();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The magic number and version lead the stream; the decoder checks both before it
            // reads anything else and accepts versions 1 and 2, while this writer always emits 2.
            dos.writeInt(1111573297);
            dos.writeInt(2);
            dos.writeUTF(authState.installId);
            dos.writeLong(authState.timestamp);
            Credential primaryToken = authState.primaryToken;
            // Every optional object is preceded by a presence boolean that the decoder reads
            // first, so each flag must stay directly ahead of its fields.
            dos.writeBoolean(primaryToken != null);
            if (primaryToken != null) {
                dos.writeUTF(primaryToken.apiBaseUrl);
                dos.writeUTF(primaryToken.clientId);
            }
            dos.writeBoolean(sessionData != null);
            if (sessionData != null) {
                dos.writeUTF(sessionData.sessionId);
                dos.writeUTF(sessionData.token);
            }
            // The refresh attempt uses the same record layout as each pending operation's attempt,
            // written by writeContentRecord with its own presence flag.
            writeContentRecord(dos, authState.refreshState);
            // The count precedes the entries; the decoder accepts only counts from 0 to 2 and
            // reads exactly that many entries.
            dos.writeInt(pendingOperations.size());
            Iterator operationIterator = pendingOperations.iterator();
            while (operationIterator.hasNext()) {
                TrackEntry trackEntry = (TrackEntry) operationIterator.next();
                Credential credential = trackEntry.credential;
                // The decoder treats a false flag here as a corrupt snapshot, so a pending entry
                // round-trips only when it carries a credential and a non-null attempt.
                dos.writeBoolean(credential != null);
                if (credential != null) {
                    dos.writeUTF(credential.apiBaseUrl);
                    dos.writeUTF(credential.clientId);
                }
                writeContentRecord(dos, trackEntry.attempt);
                dos.writeLong(trackEntry.expiresAt);
            }
            dos.writeBoolean(authState.hasPending);
            // The error block is written as handle, provider, reason and then the generation as a
            // long; the decoder reads it in that order and passes the generation first to the
            // AuthOutcome constructor.
            dos.writeBoolean(authError != null);
            if (authError != null) {
                dos.writeUTF(authError.operationHandle);
                dos.writeUTF(authError.provider);
                dos.writeUTF(authError.reason);
                dos.writeLong(authError.generation);
            }
            // The receipt block comes last because the decoder looks for its flag only when the
            // version is 2, after the blocks that a version 1 snapshot also has.
            dos.writeBoolean(deletionReceipt != null);
            if (deletionReceipt != null) {
                dos.writeUTF(deletionReceipt.accountId);
                dos.writeUTF(deletionReceipt.environment);
                dos.writeUTF(deletionReceipt.deletionId);
                dos.writeUTF(deletionReceipt.statusToken);
                dos.writeUTF(deletionReceipt.reauthenticateAfter);
                dos.writeUTF(deletionReceipt.expiresAt);
                dos.writeUTF(deletionReceipt.receiptExpiresAt);
                dos.writeUTF(deletionReceipt.preparedSessionId);
            }
        } catch (Throwable th) {
            // Rethrowing inside try/finally lets closeFinally close the stream and attach any
            // close failure to th as suppressed, while th itself still propagates.
            try {
                throw th;
            } finally {
                closeFinally(dos, th);
            }
        }
        // On the success path the stream is closed here; its close also flushes into baos before
        // toByteArray reads it.
        dos.close();
        byte[] bytes = baos.toByteArray();
        // The 32768-byte cap matches the decoder, which accepts only lengths from 1 to 32768, so
        // every array this method returns passes that size check.
        if (bytes.length <= 32768) {
            return bytes;
        }
        // A larger snapshot is reported as a storage failure, and null is returned only if that
        // call returns.
        Failures.storageFailure("auth_storage_unavailable", "storage");
        return null;
    }

    /**
     * Opens the file with MediaExtractor, scans every track, and builds a VideoInfo from the video
     * track's width, height, duration and rotation. It also records whether any audio track exists
     * and the duration of an audio track. For a file with one video track and one audio track that
     * lists 5,000,000 µs, the result carries the video size, true and 5,000,000.
     */
    public static final VideoInfo readVideoInfo(File file) {
        try {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(file.getAbsolutePath());
                MediaFormat trackFormat = null;
                long audioDurationUs = -1;
                int audioTracks = 0;
                // Each track goes through both checks. A later video track overwrites an earlier
                // one, so with two video tracks the last one's dimensions are used, and
                // audioDurationUs likewise comes from the last audio track that lists a duration.
                for (int index = 0, trackCount = mediaExtractor.getTrackCount(); index < trackCount; index++) {
                    MediaFormat candidateFormat = mediaExtractor.getTrackFormat(index);
                    candidateFormat.getClass();
                    String mime = candidateFormat.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/")) {
                        trackFormat = candidateFormat;
                    }
                    String audioMime = candidateFormat.getString(MediaFormat.KEY_MIME);
                    if (audioMime != null && audioMime.startsWith("audio/")) {
                        // audioDurationUs stays -1 when no audio track carries a duration, so -1
                        // means unknown rather than zero length.
                        if (candidateFormat.containsKey(MediaFormat.KEY_DURATION)) {
                            audioDurationUs = candidateFormat.getLong(MediaFormat.KEY_DURATION);
                        }
                        audioTracks++;
                    }
                }
                // A file without any video/ track fails here with an AssetException instead of
                // yielding a partial VideoInfo.
                if (trackFormat == null) {
                    throw new AssetException("export_failed", "No muxed video track", false);
                }
                // Rotation defaults to 0 when the key is absent, whereas width, height and
                // duration are read without a containsKey check and must be present in the chosen
                // track format.
                return new VideoInfo(
                        trackFormat.getInteger(MediaFormat.KEY_WIDTH),
                        trackFormat.getInteger(MediaFormat.KEY_HEIGHT),
                        trackFormat.getLong(MediaFormat.KEY_DURATION),
                        audioTracks > 0,
                        trackFormat.containsKey(MediaFormat.KEY_ROTATION)
                                ? trackFormat.getInteger(MediaFormat.KEY_ROTATION) : 0,
                        audioDurationUs);
            } finally {
                // Release sits in finally, so the extractor's native resources are freed both on
                // success and when the AssetException above is thrown.
                mediaExtractor.release();
            }
        } catch (Throwable th) {
            // sneakyThrow rethrows the original throwable, including a checked IOException from
            // setDataSource, without wrapping it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Pairs with writeNullableString: a false flag consumes one byte and yields null, and a true
     * flag is followed by a writeUTF string.
     */
    public static String readNullableString(DataInputStream dataInputStream) throws IOException {
        if (dataInputStream.readBoolean()) {
            return dataInputStream.readUTF();
        }
        return null;
    }

    /**
     * Writes the same flag-then-string layout that readNullableString expects; a null value costs
     * a single false byte.
     */
    public static void writeNullableString(DataOutputStream dataOutputStream, String value) throws IOException {
        dataOutputStream.writeBoolean(value != null);
        if (value != null) {
            dataOutputStream.writeUTF(value);
        }
    }

    // 1684108385 is the "data" atom type.
    public static PictureFrame parseCoverArt(AtomReader data) {
        // Reads the 32-bit atom size and then the atom type. Parsing goes on only for a "data"
        // atom of at least 16 bytes: size, type, the version and flags word, and 4 skipped bytes
        // ahead of the image payload.
        int atomSize = data.readInt();
        if (data.readInt() == 1684108385 && atomSize >= 16) {
            int fullVersionInt = data.readInt();
            byte[] defaultBytes = ByteConstants.DEFAULT_BYTES;
            // Only the low 24 bits are kept as flags and the top byte is ignored; a word of
            // 0x0000000D gives 13 and selects image/jpeg.
            int flags = fullVersionInt & 0xffffff;
            String mimeType;
            if (flags == 13) {
                mimeType = "image/jpeg";
            } else if (flags == 14) {
                mimeType = "image/png";
            } else {
                mimeType = null;
            }
            // For an unknown flag value, a warning naming the value is logged and null is returned
            // without consuming the payload.
            if (mimeType == null) {
                TextUtil.warnWithInt(flags, "Unrecognized cover art flags: ", "MetadataUtil");
                return null;
            }
            data.skipBytes(4);
            // The payload length is the atom size minus the 16 header bytes already read or
            // skipped; an atom size of 1016 gives a 1000-byte picture.
            atomSize -= 16;
            byte[] pictureData = new byte[atomSize];
            data.readBytes(pictureData, 0, atomSize);
            return new PictureFrame(mimeType, null, 3, pictureData);
        }
        Logs.warn("MetadataUtil", "Failed to parse cover art attribute");
        return null;
    }

    /**
     * A "data" atom needs at least 22 bytes: 8 for size and type, 10 skipped, then a 2-byte index
     * and a 2-byte count. An index of 3 with a count of 12 gives "3/12", and with a count of 0
     * gives "3".
     */
    public static TextFrame parseIndexAndCountAttribute(int type, AtomReader data, String id) {
        int atomSize = data.readInt();
        if (data.readInt() == 1684108385 && atomSize >= 22) {
            data.skipBytes(10);
            int index = data.readUnsignedShort();
            // A zero index falls through to the warning and null, and in that case the count is
            // never read.
            if (index > 0) {
                String indexText = TextUtil.concat("", index);
                int count = data.readUnsignedShort();
                String value = count > 0 ? indexText + "/" + count : indexText;
                return new TextFrame(id, null, SourceSettings.of(value));
            }
        }
        Logs.warn("MetadataUtil", "Failed to parse index/count attribute: ".concat(AtomTypes.toTypeString(type)));
        return null;
    }

    /**
     * The payload size left after the 16 header bytes selects how many bytes are read. An atom
     * size of 18 leaves 2, so an unsigned short is returned. Sizes other than 1 to 4 return -1.
     */
    public static int parseIntegerAttribute(AtomReader data) {
        int atomSize = data.readInt();
        if (data.readInt() == 1684108385) {
            data.skipBytes(8);
            atomSize -= 16;
            if (atomSize == 1) {
                return data.readUnsignedByte();
            }
            if (atomSize == 2) {
                return data.readUnsignedShort();
            }
            if (atomSize == 3) {
                return data.readUnsignedInt24();
            }
            // A 4-byte value is accepted only if its top bit is clear, so it fits in a
            // non-negative int; the peek does not consume, so the following read still takes all
            // four bytes.
            if (atomSize == 4 && (data.peekUnsignedByte() & 0x80) == 0) {
                return data.readUnsignedIntToInt();
            }
        }
        Logs.warn("MetadataUtil", "Failed to parse data atom to int");
        // Each successful path returns a non-negative value, so callers such as
        // parseUint8Attribute test for failure with value >= 0.
        return -1;
    }

    /**
     * Turns the parsed integer into a TextFrame when asTextFrame is set, or otherwise into a
     * NoteFrame with language "und". In both cases the decimal string of the value is used.
     */
    public static MetadataFrame parseUint8Attribute(int type, String id, AtomReader data, boolean asTextFrame,
            boolean asBoolean) {
        int value = parseIntegerAttribute(data);
        if (asBoolean) {
            // Clamping with Math.min maps 5 to 1 and keeps 0 as 0, while the failure value -1
            // stays -1 and still reaches the warning branch.
            value = Math.min(1, value);
        }
        if (value >= 0) {
            if (asTextFrame) {
                return new TextFrame(id, null, SourceSettings.of(Integer.toString(value)));
            }
            return new NoteFrame("und", id, Integer.toString(value));
        }
        Logs.warn("MetadataUtil", "Failed to parse uint8 attribute: ".concat(AtomTypes.toTypeString(type)));
        return null;
    }

    /**
     * After the 16 header bytes, the rest of the atom is read as a string through
     * AtomReader.readString; an atom size of 25 yields a string read from 9 bytes.
     */
    public static TextFrame parseTextAttribute(int type, AtomReader data, String id) {
        int atomSize = data.readInt();
        if (data.readInt() == 1684108385 && atomSize >= 16) {
            data.skipBytes(8);
            atomSize -= 16;
            String value = data.readString(atomSize);
            return new TextFrame(id, null, SourceSettings.of(value));
        }
        Logs.warn("MetadataUtil", "Failed to parse text attribute: ".concat(AtomTypes.toTypeString(type)));
        return null;
    }

    /**
     * Returns null when the key is absent rather than calling getInteger on a missing key;
     * verifyAacExport uses it for each optional AAC field.
     */
    public static final Integer getOptionalInteger(MediaFormat mediaFormat, String str) {
        if (mediaFormat.containsKey(str)) {
            return mediaFormat.getInteger(str);
        }
        return null;
    }

    /**
     * Reads the whole file into memory as one String, decoding it with the TextCharsets.DEFAULT
     * charset.
     */
    public static String readUtf8Text(File file) throws IOException {
        Charset charset = TextCharsets.DEFAULT;
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
        String text;
        try {
            StringWriter stringWriter = new StringWriter();
            char[] buffer = new char[8192];
            // A read may return fewer characters than the buffer holds, so only the count returned
            // is appended; the loop stops at -1.
            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                stringWriter.write(buffer, 0, read);
            }
            text = stringWriter.toString();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                closeFinally(reader, th);
            }
        }
        reader.close();
        return text;
    }

    /**
     * Builds the final collection in three steps: base, or an empty collection when base is null,
     * then the ItemAttribute entries of source, then each of others merged in argument order.
     * formatBuilder.metadata is assigned only when the result has entries.
     */
    public static void applyMetadata(int mode, MetadataCollection source, FormatBuilder formatBuilder,
            MetadataCollection base, MetadataCollection... others) {
        if (base == null) {
            base = new MetadataCollection(new CommandPayload[0]);
        }

        MetadataCollection metadataCollection = base;

        if (source != null) {
            // isAssignableFrom keeps ItemAttribute entries and entries of any subclass; entries of
            // every other type in source are dropped.
            ListBuilder builder = SourceSettings.newListBuilder();
            for (CommandPayload entry : source.entries) {
                if (ItemAttribute.class.isAssignableFrom(entry.getClass())) {
                    builder.add((CommandPayload) ItemAttribute.class.cast(entry));
                }
            }

            java.util.ListIterator sourceMetaIter = builder.build().listIterator(0);
            while (sourceMetaIter.hasNext()) {
                ItemAttribute item = (ItemAttribute) sourceMetaIter.next();
                // The capture frame rate is only carried over in mode 2.
                if (!item.name.equals("com.android.capture.fps") || mode == 2) {
                    // The result of withEntry is reassigned, so each accepted item builds on the
                    // collection returned by the previous step.
                    metadataCollection = metadataCollection.withEntry(item);
                }
            }
        }

        // Each collection in others is merged one by one in argument order, on top of the base and
        // source entries.
        for (MetadataCollection other : others) {
            metadataCollection = metadataCollection.merge(other);
        }

        // An empty result leaves formatBuilder.metadata untouched, so a value set earlier is kept.
        if (metadataCollection.entries.length > 0) {
            formatBuilder.metadata = metadataCollection;
        }
    }

    /**
     * Writes the "log-session-id" key only when SessionChecks.isNone reports the id is not the
     * none id; otherwise the format is left unchanged.
     */
    public static void setLogSessionId(MediaFormat format, LogSessionId id) {
        LogSessionId noneId = LogSessionId.LOG_SESSION_ID_NONE;
        if (!SessionChecks.isNone(id)) {
            format.setString("log-session-id", id.getStringId());
        }
    }

    /**
     * Collections.singleton returns an immutable one-element set and accepts a null element.
     */
    public static Set singletonSet(Object element) {
        Set result = Collections.singleton(element);
        result.getClass();
        return result;
    }

    /**
     * The start time is captured with System.nanoTime at the moment of this call and passed with j
     * and function0 to DeadlineCall.
     */
    public static final AssetTask timedValue(long j, Function0 function0) {
        return new DeadlineCall(function0, System.nanoTime(), j);
    }

    /**
     * Same as timedValue, with a new DigestReader(0) as the function.
     */
    public static AssetTask timedValueNow(long j) {
        return timedValue(j, new DigestReader(0));
    }

    /**
     * Opens the file, wraps it in a FingerprintInputStream built from function0 and 0, and returns
     * what ProfileCodec.digestStream produces from that wrapper. Each stream level uses the
     * closeFinally idiom on failure.
     */
    public static final Cache readDecodedFile(File file, Function0 function0) {
        try {
            FileInputStream fileStream = new FileInputStream(file);
            Cache result;
            try {
                FilterInputStream fingerprintStream = new FingerprintInputStream(fileStream, function0, 0);
                try {
                    result = ProfileCodec.digestStream(fingerprintStream);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        closeFinally(fingerprintStream, th);
                    }
                }
                // The wrapper is closed before the file stream; if the wrapper already closed
                // fileStream, the following close does nothing, because FileInputStream.close has
                // no effect on a closed stream.
                fingerprintStream.close();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    closeFinally(fileStream, th);
                }
            }
            fileStream.close();
            return result;
        } catch (Throwable th) {
            // Checked exceptions from opening or reading are rethrown as they are through
            // sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Segments must be contiguous on the output timeline and ordered on the source timeline,
    // with source boundaries on 100ms steps or at the natural end.
    public static final SegmentPlan createSegmentPlan(List list, long naturalEnd) {
        // naturalEnd must lie between 1 and 9007199254740991, which is 2^53 − 1, and the list must
        // hold 1 to 64 segments; otherwise the unsupported_feature code is reported.
        if (naturalEnd > 0 && naturalEnd <= 9007199254740991L && !list.isEmpty() && list.size() <= 64) {
            Set seenIds = new LinkedHashSet<>();
            long outputEnd = 0;
            long sourceEnd = 0;
            for (Segment segment : (List<Segment>) list) {
                // An id must start with a letter or digit and continue with letters, digits, dots,
                // underscores or hyphens, so "a.b-1" passes and "-x" fails. seenIds.add returns
                // false for a repeated id, which also fails.
                Pattern patternCompile = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
                patternCompile.getClass();
                String id = segment.id;
                TimeInterval outputRange = segment.outputRange;
                TimeInterval sourceRange = segment.sourceRange;
                if (patternCompile.matcher(id).matches() && seenIds.add(segment.id)) {
                    long outputStart = outputRange.start;
                    // outputEnd starts at 0, so the first segment must start the output at 0 and
                    // each later one must start exactly where the previous output range ended.
                    if (outputStart == outputEnd) {
                        outputEnd = outputRange.end;
                        if (outputEnd > outputStart) {
                            long sourceStart = sourceRange.start;
                            // The source start may jump forward past the previous source end,
                            // which skips source material, but it may not move back or overlap.
                            if (sourceStart >= sourceEnd && sourceStart >= 0) {
                                sourceEnd = sourceRange.end;
                                // Output and source durations must be equal. Source
                                // 1,100,000–2,350,000 against output 1,000,000–2,250,000 gives
                                // 1,250,000 for both.
                                if (sourceEnd > sourceStart && sourceEnd <= naturalEnd
                                        && outputEnd - outputStart == sourceEnd - sourceStart) {
                                    // Both source boundaries must be multiples of 100000, except
                                    // that the end may equal naturalEnd. With naturalEnd
                                    // 2,350,000, the range above passes because its end equals
                                    // naturalEnd.
                                    if (sourceStart % 100000 == 0
                                            && (sourceEnd % 100000 == 0 || sourceEnd == naturalEnd)) {
                                        // All checks for this segment passed, so the loop moves to
                                        // the next one with outputEnd and sourceEnd already
                                        // advanced.
                                        continue;
                                    }
                                    // A misaligned boundary is reported under unsupported_timing,
                                    // separate from the shape errors below.
                                    ErrorReporter.report(0, "unsupported_timing",
                                            "Segment boundaries require 100ms or the verified natural end");
                                    return null;
                                }
                            }
                        }
                    }
                }
                // A bad id, a duplicate, a gap, an overlap, an empty range or a duration mismatch
                // all land here.
                ErrorReporter.report(0, "invalid_project", "Segments must be gapless, ordered and nonoverlapping");
                return null;
            }
            // The plan gets an unmodifiable view of CollectionUtils.copyList(list), so the
            // segments cannot be modified through the plan.
            return new SegmentPlan(Objects.requireNonNull(Collections.unmodifiableList(CollectionUtils.copyList(list))));
        }
        ErrorReporter.report(0, "unsupported_feature", "One to 64 same-source segments required");
        return null;
    }

    /**
     * FileOutputStream creates or truncates the file; the text is written by writeChunkedText and
     * the stream is closed with the usual idiom.
     */
    public static void writeUtf8Text(File file, String text) throws IOException {
        Charset charset = TextCharsets.DEFAULT;
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            writeChunkedText(fileOutputStream, text, charset);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                closeFinally(fileOutputStream, th);
            }
        }
        fileOutputStream.close();
    }

    /**
     * Encodes the text with the given charset and writes it to the stream. Texts of 16384 or more
     * characters are encoded in chunks of at most 8192 characters, so the whole byte form is never
     * held at once.
     */
    public static final void writeChunkedText(FileOutputStream fileOutputStream, String text,
            Charset charset) throws IOException {
        // A text below 16384 characters is encoded in one call to String.getBytes.
        if (text.length() < 16384) {
            byte[] bytes = text.getBytes(charset);
            bytes.getClass();
            fileOutputStream.write(bytes);
            return;
        }

        // REPLACE makes malformed input, such as a lone surrogate at the end, become the charset's
        // replacement bytes instead of raising an error.
        CharsetEncoder encoder =
                charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer charBuffer = CharBuffer.allocate(8192);
        // The byte buffer holds 8192 times the rounded-up maximum bytes per character, so the
        // output of one full chunk always fits; a maximum of 3.0 gives 24576 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8192
                * (int) (float) Math.ceil(encoder.maxBytesPerChar()));

        // Chars left at the front of charBuffer by the previous chunk (a split surrogate pair).
        int carried = 0;
        int end;
        for (int start = 0; start < text.length(); start = end) {
            // A carried character takes slot 0, so that round copies only 8191 new characters. A
            // 20000-character text runs 0–8192, 8192–16384 and 16384–20000 when nothing is
            // carried.
            int count = Math.min(8192 - carried, text.length() - start);
            end = start + count;
            char[] chars = charBuffer.array();
            text.getChars(start, end, chars, carried);
            ((Buffer) charBuffer).limit(count + carried);
            // carried is set to 1 in advance and reset to 0 below once the encoder has consumed
            // the whole chunk.
            carried = 1;
            // endOfInput is true only for the final chunk. Any result other than underflow, such
            // as overflow, raises invalidState with "Check failed." and stops the loop.
            if (!encoder.encode(charBuffer, byteBuffer, end == text.length()).isUnderflow()) {
                ErrorReporter.invalidState("Check failed.");
                break;
            }
            // Only the bytes produced in this round, up to the buffer position, are written before
            // both buffers are cleared.
            fileOutputStream.write(byteBuffer.array(), 0, byteBuffer.position());
            if (charBuffer.position() != charBuffer.limit()) {
                // The unconsumed character is copied from the current position to index 0, so the
                // next round's text is copied in behind it and encoded together with it.
                charBuffer.put(0, charBuffer.get());
            } else {
                carried = 0;
            }
            ((Buffer) charBuffer).clear();
            ((Buffer) byteBuffer).clear();
        }
    }

    /**
     * A DefaultOptions element is added only when the context has no ContextKeys.PRIMARY element,
     * so a caller-supplied element is kept.
     */
    public static final ContextHolder wrapWithDefaults(kotlin.coroutines.CoroutineContext coroutineContext) {
        if (coroutineContext.get(ContextKeys.PRIMARY) == null) {
            coroutineContext = coroutineContext.plus(new DefaultOptions());
        }
        return new ContextHolder(coroutineContext);
    }

    /**
     * Verifies a direct-copy AAC export of a whole source file. It inspects the single audio track
     * with MediaExtractor, checks that the source still matches that inspection, compares source
     * and output presentations through SegmentPlanner and MediaUtil, and returns the measured
     * delay, offsets, padding and packet coverage. It returns null when the request is out of
     * scope, and it fails through checkExport codes when a check does not hold.
     */
    public static final AacCheckResult verifyAacExport(PlaybackClock exportRequest, File file,
            SourceChannelTask cancelChecker) {
        try {
            AssetHandle asset = exportRequest.asset;
            int timescale = exportRequest.timescale;
            // A missing asset, plan or first segment means this path does not apply, so null is
            // returned without reporting anything.
            if (asset == null) {
                return null;
            }
            File sourceFile = asset.file;
            long sizeBytes = asset.sizeBytes;
            SegmentPlan segmentPlan = exportRequest.segmentPlan;
            if (segmentPlan == null) {
                return null;
            }
            Segment segment = (Segment) CollectionUtils.firstOrNull(segmentPlan.segments);
            if (segment == null) {
                return null;
            }
            long sourceEnd = segment.sourceRange.end;
            long sourceStart = segment.sourceRange.start;
            // Only a direct copy at timescale 1000 whose first segment's source range runs from 0
            // to the asset size, and whose expected byte count equals that size, is verified here.
            if (!exportRequest.isDirectCopy() || timescale != 1000 || sourceStart != 0 || sourceEnd != sizeBytes
                    || exportRequest.expectedBytes != sizeBytes) {
                return null;
            }
            // nanoClock, built from cancelChecker and the start time, is invoked before each
            // extractor step and each track, so whatever it checks runs between the slow calls.
            TimedProgress nanoClock = new TimedProgress(cancelChecker, System.nanoTime());
            nanoClock.invoke();
            asset.ensureOpen();
            MediaExtractor mediaExtractor = new MediaExtractor();
            Integer encoderPadding;
            Long durationUs;
            Long trackId;
            byte[] bArr;
            AacConfig aacConfig;
            try {
                try {
                    nanoClock.invoke();
                    mediaExtractor.setDataSource(sourceFile.getAbsolutePath());
                    nanoClock.invoke();
                    int checkedTrackCount = mediaExtractor.getTrackCount();
                    // The source must have 1 to 32 tracks; any other count is rejected as a
                    // non-AAC source layout.
                    if (1 > checkedTrackCount || checkedTrackCount >= 33) {
                        throw new AssetException("export_failed", "Invalid AAC source track count", true);
                    }
                    MediaFormat mediaFormat = null;
                    for (int index = 0, trackCount = mediaExtractor.getTrackCount(); index < trackCount; index++) {
                        nanoClock.invoke();
                        MediaFormat trackFormat = mediaExtractor.getTrackFormat(index);
                        trackFormat.getClass();
                        String string = trackFormat.getString(MediaFormat.KEY_MIME);
                        // Exactly one audio/ track is allowed: a second one throws a duplicate
                        // error, and none throws a missing error below.
                        if (string != null && string.startsWith("audio/")) {
                            if (mediaFormat != null) {
                                throw new AssetException("export_failed", "Duplicate AAC source track", true);
                            }
                            mediaFormat = trackFormat;
                        }
                    }
                    if (mediaFormat == null) {
                        throw new AssetException("export_failed", "Missing AAC source track", true);
                    }
                    ByteBuffer byteBuffer = mediaFormat.getByteBuffer("csd-0");
                    bArr = null;
                    // duplicate() reads csd-0 without moving the position of the format's own
                    // buffer. Only a 2-byte csd-0 is kept; any other length leaves bArr null.
                    ByteBuffer byteBufferDuplicate = byteBuffer != null ? byteBuffer.duplicate() : null;
                    if (byteBufferDuplicate != null && byteBufferDuplicate.remaining() == 2) {
                        bArr = new byte[2];
                        byteBufferDuplicate.get(bArr);
                    }
                    encoderPadding = getOptionalInteger(mediaFormat, MediaFormat.KEY_ENCODER_PADDING);
                    durationUs = mediaFormat.containsKey(MediaFormat.KEY_DURATION)
                            ? Long.valueOf(mediaFormat.getLong(MediaFormat.KEY_DURATION)) : null;
                    Integer trackIdValue = getOptionalInteger(mediaFormat, MediaFormat.KEY_TRACK_ID);
                    // The track id is widened to a Long so it can be compared with
                    // formatInfo.trackId later.
                    trackId = trackIdValue != null ? Long.valueOf(trackIdValue.intValue()) : null;
                    aacConfig = new AacConfig(
                            mediaFormat.getString(MediaFormat.KEY_MIME),
                            getOptionalInteger(mediaFormat, MediaFormat.KEY_SAMPLE_RATE),
                            getOptionalInteger(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT),
                            getOptionalInteger(mediaFormat, MediaFormat.KEY_AAC_PROFILE),
                            getOptionalInteger(mediaFormat, MediaFormat.KEY_ENCODER_DELAY),
                            encoderPadding,
                            durationUs,
                            trackId,
                            bArr,
                            mediaFormat.containsKey("csd-1") || mediaFormat.containsKey("csd-2"));
                } catch (Throwable th) {
                    // The extractor is released before the failure is rethrown, and it is released
                    // again on the success path below, so it is freed on both paths.
                    mediaExtractor.release();
                    throw th;
                }
                mediaExtractor.release();
            } catch (AssetException e) {
                throw e;
            } catch (Exception e) {
                ErrorReporter.report(1, "export_failed", "Cannot inspect AAC source presentation");
                return null;
            }
            nanoClock.invoke();
            asset.ensureOpen();
            // The scope checks are repeated after inspection, and the asset must also be verified
            // and the AAC config valid; otherwise null is returned.
            if (sizeBytes <= 0 || sourceStart != 0 || sourceEnd != sizeBytes || timescale != 1000
                    || !asset.verified || !MediaUtil.isValidAacConfig(aacConfig)) {
                return null;
            }
            NanoTimeLambda nowNanos = NanoTimeLambda.INSTANCE;
            // stepChecker, built from nanoClock, the nanosecond clock and the current time, is
            // passed to each SegmentPlanner and MediaUtil step below.
            CancelCallback stepChecker = new CancelCallback(nanoClock, nowNanos,
                    ((Number) nowNanos.invoke()).longValue(), 2);
            stepChecker.invoke();
            MediaUtil.checkExport("source_format", MediaUtil.isValidAacConfig(aacConfig));
            // Comparing canonical files rejects an output that is the source itself under another
            // path, such as through a symlink or "..".
            MediaUtil.checkExport("source_output_alias",
                    !KotlinSupport.areEqual(sourceFile.getCanonicalFile(), file.getCanonicalFile()));
            // Both files are fingerprinted before any presentation read, so the later matches show
            // that neither file changed while it was being verified.
            FileIdentity sourceFingerprint = MediaUtil.fileIdentity(sourceFile);
            FileIdentity outputFingerprint = MediaUtil.fileIdentity(file);
            AacCheckResult aacCheckResult;
            try {
                PresentationReport sourceReport = SegmentPlanner.readPresentation(sourceFile, true, false, stepChecker);
                FormatInfo formatInfo = sourceReport.editInfo;
                if (formatInfo == null) {
                    // A source without edit information cannot be compared with the output, so
                    // verification stops with missing_source_edit.
                    throw new AssetException("export_failed", "AAC export presentation rejected: missing_source_edit", true);
                }
                boolean witnessMatches;
                // The source presentation must agree with the extractor's witness: equal encoder
                // padding, a matching duration, an equal track id when one was read, and csd-0
                // bytes equal to the report's config.
                if (encoderPadding != null && formatInfo.encoderPadding == encoderPadding.intValue()) {
                    durationUs.getClass();
                    if (formatInfo.matchesDuration(durationUs)) {
                        if (trackId != null && trackId.longValue() != formatInfo.trackId) {
                            witnessMatches = false;
                        } else {
                            bArr.getClass();
                            witnessMatches = Arrays.equals(sourceReport.config, bArr);
                        }
                    } else {
                        witnessMatches = false;
                    }
                } else {
                    witnessMatches = false;
                }
                MediaUtil.checkExport("source_witness_changed", witnessMatches);
                PresentationReport outputReport = SegmentPlanner.readPresentation(file, true, true, stepChecker);
                FormatInfo outputFormatInfo = outputReport.editInfo;
                // When the output already carries edit information, it must have the same format
                // as the source's.
                if (outputFormatInfo != null) {
                    MediaUtil.checkExport("output_edit_changed",
                            MediaUtil.hasSameFormat(formatInfo, outputFormatInfo));
                }
                // The packet coverage measured here is kept so the final pass can be compared
                // against it.
                long packetCoverage = MediaUtil.verifyUnchangedMedia(sourceFile, file,
                        sourceReport, outputReport, stepChecker);
                stepChecker.invoke();
                MediaUtil.checkExport("file_changed",
                        sourceFingerprint.matches(sourceFile) && outputFingerprint.matches(file));
                boolean editMissing = outputFormatInfo == null;
                // When the output had no edit information, verifyPresentation is called on the
                // output with the source's start offset, end offset and padding; the final read
                // below then requires the output to carry a matching edit.
                if (editMissing) {
                    long startOffset = formatInfo.startOffset;
                    long endOffset = formatInfo.endOffset;
                    int padding = formatInfo.encoderPadding;
                    ActionDispatcher actionDispatcher = new ActionDispatcher(13);
                    SegmentPlanner.verifyPresentation(file, startOffset, endOffset, padding, true, stepChecker,
                            actionDispatcher);
                }
                PresentationReport finalReport = SegmentPlanner.readPresentation(file, true, true, stepChecker);
                FormatInfo finalFormatInfo = finalReport.editInfo;
                MediaUtil.checkExport("output_edit_not_preserved",
                        finalFormatInfo != null && MediaUtil.hasSameFormat(formatInfo, finalFormatInfo));
                // Sample offsets must equal those of the first output read, so any processing in
                // between may not move samples.
                MediaUtil.checkExport("sample_offsets_changed",
                        finalReport.sampleOffsets.equals(outputReport.sampleOffsets));
                MediaUtil.checkExport("packet_coverage_changed", MediaUtil.verifyUnchangedMedia(
                        sourceFile, file, sourceReport, finalReport, stepChecker) == packetCoverage);
                stepChecker.invoke();
                // Only the output's length is compared here, not its full fingerprint, so a
                // content change that keeps the length passes this check while a source change
                // does not.
                MediaUtil.checkExport("file_changed", sourceFingerprint.matches(sourceFile)
                        && file.length() == outputFingerprint.length);
                aacCheckResult = new AacCheckResult(editMissing,
                        sourceReport.sampleOffsets.size(), packetCoverage,
                        formatInfo.encoderDelay, formatInfo.startOffset, formatInfo.endOffset,
                        formatInfo.encoderPadding);
            } catch (IOException e) {
                ErrorReporter.report(1, "export_failed", "Cannot verify AAC export presentation");
                return null;
            }
            nanoClock.invoke();
            asset.ensureOpen();
            return aacCheckResult;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads fields in exactly the order writeContentRecord writes them. Java evaluates constructor
     * arguments left to right, so the reads inside the AuthAttempt call run in the written order;
     * a nullable long appears as a flag followed by a long.
     */
    public static AuthAttempt readContentRecord(DataInputStream dataInputStream) throws IOException {
        boolean present = dataInputStream.readBoolean();
        Long missing = null;
        if (!present) {
            return null;
        }
        String attemptId = dataInputStream.readUTF();
        attemptId.getClass();
        String sessionKey = dataInputStream.readUTF();
        sessionKey.getClass();
        long sequence = dataInputStream.readLong();
        String method = dataInputStream.readUTF();
        method.getClass();
        String provider = readNullableString(dataInputStream);
        String state = dataInputStream.readUTF();
        state.getClass();
        long createdAt = dataInputStream.readLong();
        long expiresAt = dataInputStream.readLong();
        String nonce = dataInputStream.readUTF();
        nonce.getClass();
        return new AuthAttempt(attemptId, sessionKey, sequence, method, provider, state, createdAt, expiresAt, nonce, readNullableString(dataInputStream), readNullableString(dataInputStream), readNullableString(dataInputStream), readNullableString(dataInputStream), dataInputStream.readBoolean() ? Long.valueOf(dataInputStream.readLong()) : null, readNullableString(dataInputStream), dataInputStream.readBoolean() ? Long.valueOf(dataInputStream.readLong()) : missing, readNullableString(dataInputStream));
    }

    /**
     * Mirrors readContentRecord field by field. Adding, removing or reordering a field here
     * changes the snapshot layout and must be matched there.
     */
    public static void writeContentRecord(DataOutputStream dataOutputStream,
                                          AuthAttempt authAttempt) throws IOException {
        dataOutputStream.writeBoolean(authAttempt != null);
        if (authAttempt == null) {
            return;
        }
        dataOutputStream.writeUTF(authAttempt.attemptId);
        dataOutputStream.writeUTF(authAttempt.sessionKey);
        dataOutputStream.writeLong(authAttempt.sequence);
        dataOutputStream.writeUTF(authAttempt.method);
        writeNullableString(dataOutputStream, authAttempt.provider);
        dataOutputStream.writeUTF(authAttempt.state);
        dataOutputStream.writeLong(authAttempt.createdAt);
        dataOutputStream.writeLong(authAttempt.expiresAt);
        dataOutputStream.writeUTF(authAttempt.nonce);
        writeNullableString(dataOutputStream, authAttempt.codeChallenge);
        writeNullableString(dataOutputStream, authAttempt.codeVerifier);
        writeNullableString(dataOutputStream, authAttempt.pendingToken);
        writeNullableString(dataOutputStream, authAttempt.pendingSecret);
        // A nullable long is written as a presence flag and, only when present, its 8-byte value.
        Long receivedAt = authAttempt.receivedAt;
        dataOutputStream.writeBoolean(receivedAt != null);
        if (receivedAt != null) {
            dataOutputStream.writeLong(receivedAt.longValue());
        }
        writeNullableString(dataOutputStream, authAttempt.exchangeToken);
        Long exchangeAt = authAttempt.exchangeAt;
        dataOutputStream.writeBoolean(exchangeAt != null);
        if (exchangeAt != null) {
            dataOutputStream.writeLong(exchangeAt.longValue());
        }
        writeNullableString(dataOutputStream, authAttempt.claimToken);
    }

    /**
     * Builds the message for an invalid index. A negative index is described first; otherwise, a
     * non-negative size gives the "greater than size" message with the description, index and size
     * filled into the template. A negative size is itself reported as an invalid argument.
     */
    public static String describeRangeError(int index, String description, int size) {
        if (index < 0) {
            return Messages.format("%s (%s) must not be negative", description, index);
        }
        if (size >= 0) {
            return Messages.format("%s (%s) must not be greater than size (%s)", description, index, size);
        }
        Failures.invalidArgument(TextUtil.concat("negative size: ", size));
        return null;
    }

    /**
     * The argument-check helpers below share one shape: when the condition holds they return at
     * once, and only on failure do they format the template with the given values.
     */
    public static void checkArgumentInt(int value, String template, boolean expression) {
        if (expression) {
            return;
        }
        Failures.invalidArgument(Messages.format(template, value));
    }

    /**
     * Throws directly with String.valueOf of the object, so a null object yields the message
     * "null".
     */
    public static void checkArgumentObject(Object obj, boolean z) {
        if (!z) {
            throw new IllegalArgumentException(String.valueOf(obj));
        }
    }

    public static void checkArgumentBool(boolean expression) {
        if (expression) {
            return;
        }
        Failures.invalidArgumentUnspecified();
    }

    /** Throws IllegalStateException unless expression holds. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws IllegalArgumentException unless expression holds. */
    public static void checkTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws IllegalArgumentException with the message unless expression holds. */
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgumentInts(boolean z, String str, int i, int i2) {
        if (z) {
            return;
        }
        Failures.invalidArgument(Messages.format(str, i, i2));
    }

    public static void checkArgumentLong(boolean z, String str, long j) {
        if (z) {
            return;
        }
        Failures.invalidArgument(Messages.format(str, j));
    }

    public static void checkArgumentFormatted(boolean valid, String template, Object arg) {
        if (valid) {
            return;
        }
        Failures.invalidArgument(Messages.format(template, arg));
    }

    public static void checkArgumentTwoObjects(boolean valid, String template, Object arg1, Object arg2) {
        if (valid) {
            return;
        }
        Failures.invalidArgument(Messages.format(template, arg1, arg2));
    }

    /**
     * Valid element indexes are 0 to size − 1. With size 3, index 3 fails here, although
     * checkPositionIndex accepts it.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                Failures.invalidArgument(TextUtil.concat("negative size: ", size));
                return;
            }
            message = Messages.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = Messages.format("%s (%s) must not be negative", "index", index);
        }
        // Both the negative-index and the too-large messages end in an IndexOutOfBoundsException
        // thrown here.
        throw new IndexOutOfBoundsException(message);
    }

    public static void checkNotNullValue(ValueHolder value) {
        // getClass serves as the null check: a null value throws NullPointerException.
        value.getClass();
    }

    public static void requireNonNullNamed(String name, Object value) {
        if (value != null) {
            return;
        }
        // The null case is delegated to ErrorReporter.failNull with the given name.
        ErrorReporter.failNull(name);
    }

    /**
     * Valid position indexes are 0 to size inclusive, allowing a position just past the last
     * element.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index >= 0 && index <= size) {
            return;
        }
        IndexErrors.outOfBounds(describeRangeError(index, "index", size));
    }

    /**
     * The message names the first problem found, in order: an invalid start, then an invalid end,
     * then an end before start. For start 2, end 1 and size 5, the template is filled with 1 and
     * 2.
     */
    public static void checkRangeIndices(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size ? end >= 0 && end <= size ? Messages.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)) : describeRangeError(end, "end index", size) : describeRangeError(start, "start index", size));
        }
    }

    /**
     * The state-check helpers below mirror the argument checks but report through ErrorReporter's
     * invalid-state calls or IllegalStateException.
     */
    public static void checkStateInt(int i, String str, boolean z) {
        if (z) {
            return;
        }
        ErrorReporter.invalidState(Messages.format(str, i));
    }

    public static void checkStateObject(Object obj, boolean z) {
        if (!z) {
            throw new IllegalStateException(String.valueOf(obj));
        }
    }

    public static void checkStateBool(boolean z) {
        if (z) {
            return;
        }
        ErrorReporter.invalidStateUnspecified();
    }

    public static void checkStateLongs(boolean valid, String template, long arg1, long arg2) {
        if (valid) {
            return;
        }
        ErrorReporter.invalidState(Messages.format(template, arg1, arg2));
    }

    public static void checkStateFormatted(boolean z, String template, Object obj) {
        if (z) {
            return;
        }
        ErrorReporter.invalidState(Messages.format(template, obj));
    }

    /**
     * With no prior failure, the resource is closed and a close error propagates. With a prior
     * failure, a close error is added as suppressed to cause, so the original exception is the one
     * callers see. A null closeable is skipped.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeError) {
                    KotlinSupport.addSuppressed(cause, closeError);
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Copies in 64 KiB reads, calling function0 before and after each read and once at the end.
     * When the total passes the limit, the code name is reported and 0 is returned without writing
     * the chunk that crossed it. With a limit of 100000, only the first 65536 bytes stay written.
     */
    public static final long copyWithLimit(InputStream inputStream, FileOutputStream fileOutputStream,
            long limit, String name, Function0 function0) throws IOException {
        byte[] bArr = new byte[65536];
        long total = 0;
        while (true) {
            function0.invoke();
            int read = inputStream.read(bArr);
            if (read < 0) {
                break;
            }
            function0.invoke();
            total += (long) read;
            if (total > limit) {
                ErrorReporter.report(0, name, "Import exceeds byte limit");
                return 0L;
            }
            fileOutputStream.write(bArr, 0, read);
        }
        function0.invoke();
        // Reaching end of stream with no bytes is reported as decode_failed; otherwise the total
        // byte count is returned.
        if (total != 0) {
            return total;
        }
        ErrorReporter.report(0, "decode_failed", "Import is empty");
        return 0L;
    }

    /**
     * Copies in 64 KiB chunks, asking sourceResourcePolicy to check the running total against the
     * limit and the usable space of file before each write, and calling function0 around each
     * read.
     */
    public static final void copyWithSpaceCheck(InputStream inputStream, FileOutputStream fileOutputStream,
            SourceResourcePolicy sourceResourcePolicy, long limit, File file,
            Function0 function0) throws IOException, StorageException {
        byte[] bArr = new byte[65536];
        long total = 0;
        while (true) {
            function0.invoke();
            int read = inputStream.read(bArr);
            function0.invoke();
            if (read < 0) {
                break;
            }
            total += (long) read;
            sourceResourcePolicy.checkSpace(total, limit, file.getUsableSpace());
            try {
                fileOutputStream.write(bArr, 0, read);
            } catch (IOException e) {
                // A failed write becomes a StorageException that wraps an io_error AssetException,
                // with StorageDetails.NONE.
                throw new StorageException(new AssetException("io_error", "Cannot write private source copy", false), StorageDetails.NONE);
            }
        }
        function0.invoke();
        if (total != 0) {
            return;
        }
        ErrorReporter.report(0, "asset_content_mismatch", "Final source is empty");
    }

    /**
     * Parses a snapshot written by encodeAuthSnapshot and returns a validated AuthState. A wrong
     * length, bad magic, unsupported version, out-of-range count, missing required entry, trailing
     * bytes or failed validation is reported as a storage failure, and null is returned if that
     * call returns.
     */
    public static AuthState decodeAuthSnapshot(byte[] bArr) {
        try {
            int length = bArr.length;
            Set storageKeys = AuthException.codes;
            // The accepted length of 1 to 32768 bytes matches the encoder's 32768-byte cap and
            // rejects an empty array.
            if (1 <= length && length < 32769) {
                DataInputStream dataInputStream;
                try {
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(bArr));
                } catch (Exception e) {
                    Failures.storageFailure("auth_storage_unavailable", "storage");
                    return null;
                }
                AuthState authState;
                try {
                    if (dataInputStream.readInt() != 1111573297) {
                        throw new AuthException("auth_storage_unavailable", "storage");
                    }
                    int version = dataInputStream.readInt();
                    // Versions 1 and 2 are accepted; they differ only in the deletion receipt
                    // block, which only version 2 carries.
                    if (1 > version || version >= 3) {
                        throw new AuthException("auth_storage_unavailable", "storage");
                    }
                    String installId = dataInputStream.readUTF();
                    long timestamp = dataInputStream.readLong();
                    AccountSession accountSession = null;
                    Credential credential = dataInputStream.readBoolean() ? new Credential(dataInputStream.readUTF(), dataInputStream.readUTF()) : null;
                    if (dataInputStream.readBoolean()) {
                        accountSession = new AccountSession(dataInputStream.readUTF(), dataInputStream.readUTF());
                    }
                    AuthAttempt refreshState = readContentRecord(dataInputStream);
                    int pendingCount = dataInputStream.readInt();
                    // Only 0 to 2 pending entries are accepted, which bounds the work done on a
                    // corrupt count.
                    if (pendingCount < 0 || pendingCount >= 3) {
                        throw new AuthException("auth_storage_unavailable", "storage");
                    }
                    // The range iterator only drives the loop count; the value from nextInt is
                    // discarded.
                    IndexRange indices = SegmentPlanner.rangeOf(0, pendingCount);
                    ArrayList arrayList = new ArrayList(CollectionUtil.estimateSize(indices));
                    Iterator it = indices.iterator();
                    while (((IndexRangeIterator) it).hasMore) {
                        ((IndexRangeIterator) it).nextInt();
                        Credential entryCredential = dataInputStream.readBoolean()
                                ? new Credential(dataInputStream.readUTF(), dataInputStream.readUTF())
                                : null;
                        // A pending entry must carry both a credential and an attempt record; a
                        // missing one marks the snapshot as corrupt.
                        if (entryCredential == null) {
                            throw new AuthException("auth_storage_unavailable", "storage");
                        }
                        AuthAttempt entryAttempt = readContentRecord(dataInputStream);
                        if (entryAttempt == null) {
                            throw new AuthException("auth_storage_unavailable", "storage");
                        }
                        arrayList.add(new TrackEntry(entryAttempt,
                                entryCredential, dataInputStream.readLong()));
                    }
                    boolean hasPending = dataInputStream.readBoolean();
                    AuthOutcome authError = null;
                    if (dataInputStream.readBoolean()) {
                        String operationHandle = dataInputStream.readUTF();
                        operationHandle.getClass();
                        String provider = dataInputStream.readUTF();
                        provider.getClass();
                        String reason = dataInputStream.readUTF();
                        reason.getClass();
                        authError = new AuthOutcome(dataInputStream.readLong(), operationHandle,
                                provider, reason);
                    }
                    AuthDeletionReceipt authDeletionReceipt = null;
                    // In a version 1 snapshot no receipt flag is read at all, so the receipt stays
                    // null.
                    if (version == 2 && dataInputStream.readBoolean()) {
                        String accountId = dataInputStream.readUTF();
                        accountId.getClass();
                        String environment = dataInputStream.readUTF();
                        environment.getClass();
                        String deletionId = dataInputStream.readUTF();
                        deletionId.getClass();
                        String statusToken = dataInputStream.readUTF();
                        statusToken.getClass();
                        String reauthenticateAfter = dataInputStream.readUTF();
                        reauthenticateAfter.getClass();
                        String expiresAt = dataInputStream.readUTF();
                        expiresAt.getClass();
                        String receiptExpiresAt = dataInputStream.readUTF();
                        receiptExpiresAt.getClass();
                        String preparedSessionId = dataInputStream.readUTF();
                        preparedSessionId.getClass();
                        authDeletionReceipt = new AuthDeletionReceipt(accountId, environment, deletionId,
                                statusToken, reauthenticateAfter, expiresAt, receiptExpiresAt,
                                preparedSessionId);
                    }
                    authState = new AuthState(
                            Objects.requireNonNull(installId),
                            timestamp,
                            credential,
                            accountSession,
                            refreshState,
                            (List<TrackEntry>) arrayList,
                            hasPending,
                            authError,
                            authDeletionReceipt);
                    // Trailing bytes mean the snapshot is corrupt.
                    if (dataInputStream.read() != -1) {
                        throw new AuthException("auth_storage_unavailable", "storage");
                    }
                    // Validation runs after the trailing-byte check, so the state is validated
                    // only once the whole stream has been consumed.
                    authState.validate();
                } catch (Throwable th) {
                    try {
                        try {
                            throw th;
                        } finally {
                            // closeFinally closes the stream before the failure is turned into a
                            // storage failure in the outer catch.
                            closeFinally(dataInputStream, th);
                        }
                    } catch (Exception e) {
                        Failures.storageFailure("auth_storage_unavailable", "storage");
                        return null;
                    }
                }
                try {
                    // A failure while closing the stream after a successful parse is also reported
                    // as a storage failure.
                    dataInputStream.close();
                    return authState;
                } catch (Exception e) {
                    Failures.storageFailure("auth_storage_unavailable", "storage");
                    return null;
                }
            }
            // Reached when the length falls outside 1 to 32768.
            Failures.storageFailure("auth_storage_unavailable", "storage");
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The abstract members below are left to subclasses; none of the static helpers in this class
     * calls them.
     */
    public abstract ListenerNode takeListeners(SyncTarget target);

    public abstract WaiterNode takeWaiters(SyncTarget target);

    public abstract void linkWaiter(WaiterNode waiter, WaiterNode next);

    public abstract void setWaiterThread(WaiterNode waiter, Thread thread);

    public abstract boolean compareAndSetListeners(SyncTarget target, ListenerNode expected, ListenerNode update);

    public abstract boolean compareAndSetValue(SyncValueTarget target, Object expected, Object update);

    public abstract boolean compareAndSetWaiters(SyncValueTarget target, WaiterNode expected, WaiterNode update);

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write "throw sneakyThrow(th)" so the compiler treats the call as a throw; the
        // method never returns, because the cast to T is unchecked and the original throwable is
        // thrown as it is.
        throw (T) thrown;
    }
}
