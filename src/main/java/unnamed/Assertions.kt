/*
 * Validates MP4 files that hold exactly one AAC audio track at a 48000 timescale and one video
 * track, and trims that audio in place, alongside small numeric, parsing, coroutine, bit-stream
 * and validation helpers. readAacPresentation scans the top-level boxes, loads moov into memory
 * and walks trak, mdia, minf, dinf and stbl against fixed whitelists, returning packet byte ranges
 * and any trim it finds. writeAacPresentation runs the same checks, then inserts an edts/elst into
 * the audio trak and takes the added bytes from the free box right after moov, so the file length
 * and mdat position stay the same. Every rule goes through requireSupported, which throws
 * AssetException with a short reason. Both passes snapshot the file's length and modification time
 * and check them again before returning or writing.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.Window
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Collections
import java.util.regex.Pattern
import kotlin.Result
import kotlin.coroutines.Continuation

object Assertions {
    /**
     * readAudioConfig indexes these fourteen per-rate counts with a 4-bit field, so only indices 0
     * to 13 are accepted; at 48000 the value read is sometimes raised by one depending on the
     * sequence counter.
     */
    @JvmField
    val samplingFrequencies: IntArray = intArrayOf(2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048)

    @JvmField
    val lock = Any()

    @JvmField
    val NONE = ChannelState(7, "NONE", false)

    @JvmField
    val PENDING = ChannelState(7, "PENDING", false)

    /**
     * Read-only pass that returns the audio track id, its media duration in ticks and
     * microseconds, its AAC config, one PacketRange per audio sample and an optional TrimInfo.
     * allowUneditedAudio lets an audio track without a non-empty edts through. checkCancelled is
     * only passed on to checkMediaHeader. A failed rule throws AssetException
     * "unsupported_timing", and an IOException becomes AssetException "io_error".
     */
    fun readAacPresentation(file: File, allowUneditedAudio: Boolean, checkCancelled: Boolean, onProgress: () -> Unit): BoxParser.Result {
        onProgress()
        // A canonical path differs from the absolute path when it runs through a symbolic link or
        // holds "." or ".." parts, so those paths are rejected.
        requireSupported("source_path", file.isFile && file.canonicalFile == file.absoluteFile)
        // Length and modification time are captured before the scan and compared again at the end,
        // so a file changed during parsing is rejected rather than trusted.
        val length = file.length()
        val lastModified = file.lastModified()
        try {
            // use closes the file on every exit, including when a requireSupported check throws.
            RandomAccessFile(file, "r").use { input ->
                requireSupported("file_changed", input.length() == length)
                val topBoxes = ArrayList<BoxInfo>()
                var offset = 0L
                val fileLen = length
                // Each pass reads one 8-byte box header; offset moves by the box size, which is at
                // least 8, so the loop always advances.
                while (offset < length) {
                    onProgress()
                    // At most 4096 top-level boxes are scanned, and a file whose last 1 to 7 bytes
                    // cannot hold a header fails here.
                    requireSupported("top_budget", topBoxes.size < 4096 && fileLen - offset >= 8L)
                    input.seek(offset)
                    // The size is read as unsigned, so bytes ff ff ff f0 give 4294967280, not -16.
                    var size = input.readInt().toLong() and 0xffffffffL
                    val bs = ByteArray(4)
                    input.readFully(bs)
                    val type = String(bs, Charsets.US_ASCII)
                    requireSupported("top_layout", setOf("ftyp", "moov", "free", "mdat").contains(type))
                    // A size of 1 means a 64-bit size follows the type, making the header 16
                    // bytes; only mdat may use it.
                    val headerSize = if (size == 1L) 16 else 8
                    if (size == 1L) {
                        requireSupported("extended_metadata", type == "mdat" && fileLen - offset >= 16L)
                        size = input.readLong()
                    }
                    // A size of 0 (box runs to end of file) fails because it is below the header
                    // size, and no box may run past the end of the file.
                    requireSupported("top_box", size >= headerSize && size <= fileLen - offset)
                    topBoxes.add(BoxInfo(headerSize, offset, size, type))
                    offset += size
                }
                val firstBox = topBoxes.firstOrNull()
                // ftyp must come first, and ftyp, moov and mdat must each appear exactly once;
                // free boxes may repeat.
                requireSupported(
                    "top_identity",
                    firstBox?.type == "ftyp" && topBoxes.count { it.type == "ftyp" } == 1 &&
                        topBoxes.count { it.type == "moov" } == 1 && topBoxes.count { it.type == "mdat" } == 1
                )
                val fileType = topBoxes.first()
                val fileTypeSize = fileType.size
                // ftyp must be 16 to 272 bytes and a multiple of 4: a major brand, a 4-byte minor
                // version, then 4-byte compatible brands.
                requireSupported("file_type", 16L <= fileTypeSize && fileTypeSize < 273L && fileType.size % 4L == 0L)
                val brandBytesLength = (fileType.size - 8L).toInt()
                val brandBytes = ByteArray(brandBytesLength)
                input.seek(8L)
                input.readFully(brandBytes)
                // The brand list is the major brand plus every 4 bytes from offset 8, skipping the
                // minor version. For example, a 24-byte ftyp gives brandBytesLength 16, so
                // intRangeSpec(8, 16) is 8..15, toProgression turns it into 8 and 12, and there
                // are three brands.
                val brands = listOf(String(brandBytes, 0, 4, Charsets.US_ASCII)) +
                    toProgression(intRangeSpec(8, brandBytesLength)).map { String(brandBytes, it, 4, Charsets.US_ASCII) }
                // At least one brand must be accepted and none may be on the rejected list.
                requireSupported(
                    "file_type",
                    brands.any { setOf("isom", "iso2", "mp41", "mp42", "avc1").contains(it) } &&
                        brands.none { setOf("dash", "msdh", "msix", "qt  ").contains(it) }
                )
                val moov = topBoxes.single { it.type == "moov" }
                val mdat = topBoxes.single { it.type == "mdat" }
                val moovSize = moov.size
                // Capping moov at 1048576 bytes keeps the toInt below exact and bounds the
                // in-memory copy.
                requireSupported("metadata_budget", 8L <= moovSize && moovSize < 1048577L)
                val moovLength = moov.size.toInt()
                val moovBytes = ByteArray(moovLength)
                input.seek(moov.start)
                input.readFully(moovBytes)
                val reader = Mp4Extractor(moovBytes, onProgress)
                // Box offsets from here on are relative to moovBytes; the last argument grows by
                // one at each nesting level.
                val moovChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("moov", reader.readBoxes(0, moovLength, 0)), 1)
                val meta = Mp4Extractor.findAtMostOneBox("meta", moovChildren)
                // An optional meta box is handed to parseMetaBox together with moov's file offset.
                if (meta != null) {
                    Mp4Extractor.parseMetaBox(reader, meta, moov.start)
                }
                // iods is allowed among the moov children here but not in writeAacPresentation.
                requireSupported("moov_layout", moovChildren.all { setOf("mvhd", "trak", "iods", "free", "meta").contains(it.type) })
                val movieHeader = reader.readTimescaleDuration(Mp4Extractor.findSingleBox("mvhd", moovChildren))
                // Each trak is reduced to a TrackInfo after its boxes pass per-level whitelists,
                // with exactly one of each required child found through findSingleBox.
                val tracks = moovChildren.filter { it.type == "trak" }.map { trak ->
                    onProgress()
                    val trakChildren = reader.readChildBoxes(trak, 2)
                    requireSupported("trak_layout", trakChildren.all { setOf("tkhd", "edts", "mdia").contains(it.type) })
                    val trackHeader = reader.readTrackIdentity(Mp4Extractor.findSingleBox("tkhd", trakChildren))
                    val mdiaChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("mdia", trakChildren), 3)
                    requireSupported("mdia_layout", mdiaChildren.all { setOf("mdhd", "hdlr", "minf").contains(it.type) })
                    val handler = reader.readHandlerType(Mp4Extractor.findSingleBox("hdlr", mdiaChildren))
                    requireSupported("handler", setOf("vide", "soun").contains(handler))
                    val mediaHeader = reader.readTimescaleDuration(Mp4Extractor.findSingleBox("mdhd", mdiaChildren))
                    val minfChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("minf", mdiaChildren), 4)
                    requireSupported("minf_layout", minfChildren.all { setOf("vmhd", "smhd", "dinf", "stbl").contains(it.type) })
                    val mediaInfoHeader = Mp4Extractor.findSingleBox(if (handler == "soun") "smhd" else "vmhd", minfChildren)
                    // A sound track must carry smhd and no vmhd, and a video track the reverse.
                    requireSupported("minf_kind", Mp4Extractor.findAtMostOneBox(if (handler == "soun") "vmhd" else "smhd", minfChildren) == null)
                    reader.checkMediaHeader(mediaInfoHeader, handler == "soun", checkCancelled)
                    val dinfChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("dinf", minfChildren), 5)
                    val dref = Mp4Extractor.findSingleBox("dref", dinfChildren)
                    reader.checkFullBoxHeader(dref, 0L)
                    // dinf may hold only dref, and dref must declare and contain exactly one
                    // entry.
                    requireSupported("data_reference", dinfChildren.size == 1 && reader.readUint32(dref.bodyStart() + 4) == 1L)
                    val drefEntries = reader.readBoxes(dref.bodyStart() + 8, dref.end(), 6)
                    requireSupported("data_reference", drefEntries.size == 1)
                    val url = Mp4Extractor.findSingleBox("url ", drefEntries)
                    reader.checkFullBoxHeader(url, 1L)
                    // A 12-byte url box is only the header plus version and flags, with no room
                    // for a location string, so the media data must be in this file.
                    requireSupported("external_reference", url.size == 12)
                    TrackInfo(
                        trackHeader.first, trackHeader.second, handler, mediaHeader.first, mediaHeader.second, trakChildren,
                        reader.readChildBoxes(Mp4Extractor.findSingleBox("stbl", minfChildren), 5)
                    )
                }
                // Exactly two tracks with distinct ids: one with handler soun and one with handler
                // vide.
                requireSupported(
                    "track_identity",
                    tracks.size == 2 && tracks.map { it.trackId }.toSet().size == 2 &&
                        tracks.count { it.handler == "soun" } == 1 && tracks.count { it.handler == "vide" } == 1
                )
                val audio = tracks.single { it.handler == "soun" }
                val audioTrackDuration = audio.duration
                // Later tick-to-microsecond checks and the 1024-sample padding bound assume 48000
                // ticks per second.
                requireSupported("audio_timescale", audio.mediaScale == 48000L)
                val audioTable = audio.tables
                requireSupported(
                    "audio_tables",
                    audioTable.all { setOf("stsd", "stts", "stsz", "stsc", "stco", "co64", "stss", "sdtp", "free").contains((it as Mp4Box).type) }
                )
                // durationMicros needs an exact whole number of microseconds; at 48000 the tick
                // count must be a multiple of 6, since 6 ticks are 125 us.
                val mediaDurationUs = durationMicros(audio.mediaDuration, audio.mediaScale)
                val edts = Mp4Extractor.findAtMostOneBox("edts", audio.editBoxes)
                val edit: Triple<Long, Long, Int>?
                if (edts != null && edts.size != 8) {
                    val edtsChildren = reader.readChildBoxes(edts, 3)
                    requireSupported("audio_edit", edtsChildren.size == 1)
                    val elst = Mp4Extractor.findSingleBox("elst", edtsChildren)
                    reader.checkFullBoxHeader(elst, 0L)
                    // A 28-byte elst is header 8, version and flags 4, entry count 4, and one
                    // 12-byte entry. The entry count must be 1, media time 0 (play from the start)
                    // and rate 65536, which is 1.0 in 16.16 fixed point.
                    requireSupported(
                        "audio_edit",
                        elst.size == 28 && reader.readUint32(elst.bodyStart() + 4) == 1L &&
                            reader.readUint32(elst.bodyStart() + 12) == 0L && reader.readUint32(elst.bodyStart() + 16) == 65536L
                    )
                    val editDuration = reader.readUint32(elst.bodyStart() + 8)
                    // The edit must be non-empty, equal the tkhd duration and fit within the mvhd
                    // duration.
                    requireSupported(
                        "audio_track_endpoint",
                        editDuration > 0L && audioTrackDuration == editDuration && movieHeader.second >= editDuration
                    )
                    val editDurationUs = durationMicros(editDuration, movieHeader.first)
                    // Padding is the media ticks cut off by the edit. For example, with a movie
                    // timescale of 1000 and an edit of 2000, editDurationUs is 2000000, which is
                    // 96000 audio ticks; a mediaDuration of 96500 gives padding 500, which is in
                    // range.
                    val padding = audio.mediaDuration - microsToTicks(editDurationUs, audio.mediaScale)
                    requireSupported("audio_padding", 1L <= padding && padding < 1024L && mediaDurationUs > editDurationUs)
                    edit = Triple(editDuration, editDurationUs, padding.toInt())
                } else {
                    // Without an edit, the tkhd duration must equal the media duration rescaled
                    // and floored. For example, 96500 ticks at 48000 with a movie timescale of
                    // 1000 gives 2010.
                    requireSupported("audio_edit", allowUneditedAudio)
                    // BigInteger keeps the product mediaDuration × movie timescale from
                    // overflowing a Long.
                    requireSupported(
                        "audio_track_endpoint",
                        toBigInteger(audioTrackDuration) ==
                            toBigInteger(audio.mediaDuration).multiply(toBigInteger(movieHeader.first))
                                .divide(toBigInteger(audio.mediaScale)) &&
                            movieHeader.second >= audioTrackDuration
                    )
                    edit = null
                }
                val audioConfig = reader.readAacConfig(audio.tables)
                val audioSamples = reader.readSampleTable(audio.tables, audio.mediaDuration)
                // Chunk ranges are bounded by the mdat payload, from just after its header to its
                // end.
                val audioChunks = reader.readChunkRanges(
                    audio.tables, audioSamples.first, mdat.start + mdat.header, mdat.start + mdat.size
                )
                val packets = ArrayList<PacketRange>()
                var sampleIndex = 0
                // Each chunk is cut into consecutive packets using the sample sizes in order. For
                // example, a chunk 1000..1600 with sizes 200 and 400 gives (1000, 200) and (1200,
                // 400), ending exactly at 1600.
                for ((chunkStart, chunkEnd) in audioChunks) {
                    var position = chunkStart
                    while (position < chunkEnd) {
                        onProgress()
                        requireSupported("chunk_samples", sampleIndex < audioSamples.second)
                        val sampleSize = audioSamples.first[sampleIndex++]
                        // Each AAC sample must be 1 to 65536 bytes and must not run past its
                        // chunk.
                        requireSupported(
                            "aac_packet_budget",
                            1L <= sampleSize && sampleSize < 65537L && sampleSize <= chunkEnd - position
                        )
                        packets.add(PacketRange(position, sampleSize.toInt()))
                        position += sampleSize
                    }
                    // A chunk must be filled exactly by whole samples, with no gap at its end.
                    requireSupported("chunk_samples", position == chunkEnd)
                }
                // Every sample in the table must have been placed in some chunk.
                requireSupported("chunk_samples", sampleIndex == audioSamples.second)
                val chunks = ArrayList<KeyValue<Long, Long>>()
                for (track in tracks) {
                    val sizes = if (track.handler == "soun") audioSamples.first else reader.readSampleSizes(track.tables)
                    chunks.addAll(reader.readChunkRanges(track.tables, sizes, mdat.start + mdat.header, mdat.start + mdat.size))
                }
                // Chunks from both tracks are sorted by start offset so that any overlap shows up
                // between neighbours.
                val sortedChunks = chunks.sortedWith(compareBy<KeyValue<Long, Long>> { it.first })
                for (index in 1 until sortedChunks.size) {
                    onProgress()
                    // Touching chunks, where one ends at the next one's start, are allowed.
                    requireSupported("chunk_overlap", sortedChunks[index - 1].second <= sortedChunks[index].first)
                }
                onProgress()
                // This is the last check before returning; the file length and modification time
                // must still match the snapshot.
                requireSupported(
                    "file_changed",
                    input.length() == length && file.length() == length && file.lastModified() == lastModified
                )
                // TrimInfo exists only when a valid one-entry edit was found.
                val trim = if (edit != null) {
                    val (editDuration, editDurationUs, padding) = edit
                    TrimInfo(
                        audio.trackId, movieHeader.first, editDuration, audio.mediaScale,
                        audio.mediaDuration, audioSamples.second, editDurationUs, mediaDurationUs, padding
                    )
                } else {
                    null
                }
                return BoxParser.Result(audio.trackId, audio.mediaDuration, mediaDurationUs, audioConfig, packets, trim)
            }
        } catch (e: IOException) {
            // Any IOException, including a short read from readFully, is reported as the same
            // io_error.
            throw AssetException("io_error", "Cannot read AAC presentation metadata")
        }
    }

    /**
     * The task's state is read once and turned into a failure or success Result. An undispatched
     * resume requires delegate to be a DispatchedCall and runs its inner continuation inside the
     * thread context set up for countOrElement; otherwise delegate.resumeWith is called directly.
     */
    fun resumeWithResult(task: CancellableTask, delegate: Continuation<Any?>, undispatched: Boolean) {
        val state = CancellableTask.stateUpdater.get(task)
        val exception = task.exceptionalResult(state)
        val result: Result<Any?> = if (exception != null) {
            Result.failure(exception)
        } else {
            Result.success(task.successfulResult(state))
        }
        // The cast below throws ClassCastException when delegate is not a DispatchedCall.
        if (undispatched) {
            val dispatched = delegate as DispatchedCall
            val continuation = dispatched.continuation
            val countOrElement = dispatched.countOrElement
            val context = continuation.context
            val oldValue = Marker.updateThreadContext(context, countOrElement)
            // NO_THREAD_ELEMENTS means no context was installed, so no undispatched completion is
            // tracked.
            val completion = if (oldValue !== Marker.NO_THREAD_ELEMENTS) {
                CompletionSupport.updateUndispatched(continuation, context, oldValue)
            } else {
                null
            }
            try {
                continuation.resumeWith(result)
            } finally {
                // The context is restored in finally, so it is put back even when resumeWith
                // throws, unless the completion reports that it still needs it.
                if (completion == null || completion.clearThreadContext()) {
                    Marker.restoreThreadContext(context, oldValue)
                }
            }
            return
        }
        delegate.resumeWith(result)
    }

    /**
     * Clamps rather than truncates; for example, 3000000000 gives Int.MAX_VALUE where toInt would
     * wrap to a negative value.
     */
    fun toIntClamped(value: Long): Int {
        if (value > 2147483647L) return Int.MAX_VALUE
        if (value < -2147483648L) return Int.MIN_VALUE
        return value.toInt()
    }

    /**
     * From API 35 and from API 30 the work is delegated to DecorFitting. On older versions only
     * the 0x700 bits of the decor view's systemUiVisibility are changed, and the other flags are
     * kept.
     */
    fun setSystemUiHidden(window: Window, z: Boolean) {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 35) {
            DecorFitting.applyApi35(window, z)
            return
        }
        if (sdk >= 30) {
            DecorFitting.applyApi30(window, z)
            return
        }
        val decorView: View = window.decorView
        val visibility = decorView.systemUiVisibility
        // z true clears the masked bits and z false sets them.
        decorView.systemUiVisibility = if (z) visibility and 0x700.inv() else visibility or 0x700
    }

    /**
     * The tag length is a 6-bit byte count that must be 2 to 42; the tag bytes are skipped, not
     * read.
     */
    fun skipLanguageTag(reader: BitReader) {
        val byteCount = reader.readBits(6)
        if (byteCount < 2 || byteCount > 42) {
            throw ParserException.createForMalformedContainer(String.format("Invalid language tag bytes number: %d. Must be between 2 and 42.", byteCount), null)
        }
        reader.skipBits(byteCount * 8)
    }

    /**
     * Values come from private SharedPreferences (mode 0), falling back to 1e9 final bytes, 3e9
     * working bytes, 1800000 ms (30 minutes) for the operation and I/O timeouts, and 3000 ms for
     * probing.
     */
    fun loadSourceResourcePolicy(context: Context): SourceResourcePolicy {
        val prefs = context.getSharedPreferences("source_media_v2_policy", 0)
        return SourceResourcePolicy(
            prefs.getLong("finalBytes", 1000000000L),
            prefs.getLong("workingBytes", 3000000000L),
            prefs.getLong("operationTimeoutMs", 1800000L),
            prefs.getLong("ioTimeoutMs", 1800000L),
            prefs.getLong("probeTimeoutMs", 3000L),
        )
    }

    /**
     * Keeps the range's first and last values but always steps by 4 in the range's direction;
     * readers use it to walk 4-byte brand entries.
     */
    fun toProgression(range: ClosedIntRange): IntStepRange {
        val first = range.first
        val last = range.last
        val step = if (range.step > 0) 4 else -4
        return IntStepRange(first, last, step)
    }

    /**
     * An IntArraySlice is copied from its backing array's start..end window. Other collections are
     * unboxed through Number, so an element that is not a Number makes the cast throw.
     */
    fun toIntArray(collection: Collection<*>): IntArray {
        if (collection is IntArraySlice) {
            return Arrays.copyOfRange(collection.values, collection.start, collection.end)
        }
        val values = collection.toTypedArray()
        return IntArray(values.size) { index -> (values[index] as Number).toInt() }
    }

    /**
     * Parses as a Long and keeps only values that survive the round trip to Int; for example,
     * "2147483648" gives null.
     */
    fun parseIntOrNull(s: String): Int? {
        val value: Long? = parseLongOrNull(s)
        if (value != null && value == value.toInt().toLong()) {
            return value.toInt()
        }
        return null
    }

    // Accumulates negatively so that Long.MIN_VALUE can be represented.
    private fun parseLongOrNull(s: String): Long? {
        // The empty string and a lone "-" give null; only a leading '-' is treated as a sign.
        if (s.isEmpty()) return null
        val start = if (s[0] == '-') 1 else 0
        if (start == s.length) return null
        var index = start
        val firstDigit = digitValue(s[index++])
        if (firstDigit < 0 || firstDigit >= 10) return null
        var accumulator = -firstDigit.toLong()
        while (index < s.length) {
            val digit = digitValue(s[index++])
            // An accumulator below -922337203685477580 would pass Long.MIN_VALUE when multiplied
            // by 10, so the string is rejected before the multiply.
            if (digit < 0 || digit >= 10 || accumulator < -922337203685477580L) return null
            val scaled = accumulator * 10L
            // Checks that subtracting the digit stays in range. For "-9223372036854775808",
            // -922337203685477580 × 10 is -9223372036854775800, and subtracting 8 reaches exactly
            // Long.MIN_VALUE, which is allowed.
            if (scaled < Long.MIN_VALUE + digit) return null
            accumulator = scaled - digit
        }
        if (start != 0) return accumulator
        // Without a sign, Long.MIN_VALUE cannot be negated, so "9223372036854775808" gives null.
        if (accumulator == Long.MIN_VALUE) return null
        return -accumulator
    }

    /**
     * Characters below 128 are looked up in DigitTable and any other character gives -1; callers
     * accept only results from 0 to 9.
     */
    private fun digitValue(c: Char): Int {
        return if (c < '\u0080') DigitTable.values[c.code].toInt() else -1
    }

    /**
     * Turns a half-open range into a closed one with step 1; for example, (8, 16) gives 8..15. An
     * end at Int.MIN_VALUE gives EMPTY, because endExclusive - 1 would wrap.
     */
    fun intRangeSpec(start: Int, endExclusive: Int): ClosedIntRange {
        if (endExclusive <= Int.MIN_VALUE) {
            return ClosedIntRange.EMPTY
        }
        return ClosedIntRange(start, endExclusive - 1, 1)
    }

    /**
     * Maps unsigned zigzag codes back to signed values: 0→0, 1→-1, 2→1, 3→-2.
     */
    fun zigzagDecode(value: Int): Int {
        return (value ushr 1) xor -(value and 1)
    }

    /**
     * If the action throws a different throwable, the original cause is attached to it as
     * suppressed before it is rethrown, so neither is lost.
     */
    suspend fun runCompletionAction(collector: PendingCollector, action: suspend PendingCollector.(Throwable?) -> Unit, cause: Throwable?) {
        try {
            collector.action(cause)
        } catch (e: Throwable) {
            if (cause != null && cause !== e) {
                e.addSuppressed(cause)
            }
            throw e
        }
    }

    /**
     * Gives the audio track an edit list of trimmedDurationUs by rewriting moov and the free box
     * after it, in place, with the file length unchanged. It runs the same structural checks as
     * readAacPresentation plus extra ones on the video sample entry. onBox receives every moov
     * child, and meta contents, before the layout checks.
     */
    fun writeAacPresentation(
        file: File,
        trimmedDurationUs: Long,
        naturalDurationUs: Long,
        paddingSamples: Int,
        checkCancelled: Boolean,
        onProgress: () -> Unit,
        onBox: (MetaSample) -> Unit
    ): TrimmedOutput {
        onProgress()
        // Both durations must be 1 us to 600000000 us (ten minutes), padding 1 to 1023 samples,
        // and the trimmed duration shorter than the natural one.
        requireSupported(
            "arguments",
            1L <= trimmedDurationUs && trimmedDurationUs < 600000001L && 1L <= naturalDurationUs &&
                naturalDurationUs < 600000001L && 1 <= paddingSamples && paddingSamples < 1024 &&
                naturalDurationUs > trimmedDurationUs
        )
        // The cut must be exactly paddingSamples at 48000 Hz. For example, a natural duration of
        // 2001000 and a trimmed duration of 2000000 leave 1000 us; 1000 × 48000 = 48 × 1000000, so
        // padding must be 48.
        val integer = BigInteger.valueOf(naturalDurationUs - trimmedDurationUs).multiply(java.math.BigInteger.valueOf(48000L))
        val padding = paddingSamples.toLong()
        requireSupported("padding_rational", integer == BigInteger.valueOf(padding).multiply(java.math.BigInteger.valueOf(1000000L)))
        requireSupported("derived_path", file.isFile && file.canonicalFile == file.absoluteFile)
        val length = file.length()
        val lastModified = file.lastModified()
        try {
            RandomAccessFile(file, "rw").use { output ->
                requireSupported("file_changed", output.length() == length)
                val topBoxes = ArrayList<BoxInfo>()
                var offset = 0L
                while (offset < length) {
                    onProgress()
                    requireSupported("top_budget", topBoxes.size < 4096 && length - offset >= 8L)
                    output.seek(offset)
                    var size = output.readInt().toLong() and 0xffffffffL
                    val bs = ByteArray(4)
                    output.readFully(bs)
                    val type = String(bs, Charsets.US_ASCII)
                    // typeHex and details are only used in failure reasons, so a rejected header
                    // can be reported in full.
                    val typeHex = bs.joinToString("") { "%02x".format(it) }
                    val remaining = length - offset
                    val details = "offset=$offset,u32=$size,typeHex=$typeHex,remaining=$remaining,fileLength=$length"
                    // The type must be printable ASCII before the whitelist check.
                    requireSupported("top_box:$details", type.all { ' ' <= it && it < '\u007f' })
                    val extended = size == 1L
                    if (extended) {
                        requireSupported("extended_metadata:$details", type == "mdat")
                        requireSupported("extended_truncated:$details", remaining >= 16L)
                        onProgress()
                        size = output.readLong()
                        // The 64-bit size must cover at least its own 16-byte header and fit in
                        // the bytes left.
                        requireSupported("extended_mdat:$details,extendedSigned=$size", size >= 16L && size <= remaining)
                    }
                    val headerSize = if (extended) 16 else 8
                    requireSupported("top_box:$details", size >= headerSize && size <= remaining)
                    requireSupported("top_layout:$details", setOf("ftyp", "moov", "free", "mdat").contains(type))
                    topBoxes.add(BoxInfo(headerSize, offset, size, type))
                    offset += size
                }
                requireSupported(
                    "top_identity",
                    topBoxes.count { it.type == "ftyp" } == 1 && topBoxes.first().type == "ftyp" &&
                        topBoxes.count { it.type == "moov" } == 1 && topBoxes.count { it.type == "mdat" } == 1
                )
                val fileType = topBoxes.first()
                val fileTypeSize = fileType.size
                requireSupported("file_type", 16L <= fileTypeSize && fileTypeSize < 273L && fileType.size % 4L == 0L)
                val brandBytesLength = (fileType.size - 8L).toInt()
                val brandBytes = ByteArray(brandBytesLength)
                output.seek(8L)
                output.readFully(brandBytes)
                val brands = listOf(String(brandBytes, 0, 4, Charsets.US_ASCII)) +
                    toProgression(intRangeSpec(8, brandBytesLength)).map { String(brandBytes, it, 4, Charsets.US_ASCII) }
                requireSupported(
                    "file_type",
                    brands.any { setOf("isom", "iso2", "mp41", "mp42", "avc1").contains(it) } &&
                        brands.none { setOf("dash", "msdh", "msix", "qt  ").contains(it) }
                )
                // The free box that directly follows moov is the space this rewrite takes the new
                // edit's bytes from.
                val moovIndex = topBoxes.indexOfFirst { it.type == "moov" }
                val moov = topBoxes[moovIndex]
                val free = topBoxes.getOrNull(moovIndex + 1)
                // The box after moov must be free, and moov must be 8 to 1048576 bytes.
                requireSupported("adjacent_free", free?.type == "free" && moov.size <= 1048576L && moov.size >= 8L)
                val adjacentFree = free!!
                val mdat = topBoxes.single { it.type == "mdat" }
                // The free box must end before mdat, so shifting bytes inside moov and free never
                // reaches sample data; moov, free, ftyp and all top-level headers together must
                // stay within 1 MiB.
                requireSupported(
                    "metadata_budget",
                    adjacentFree.start + adjacentFree.size <= mdat.start &&
                        moov.size + adjacentFree.size + fileType.size + topBoxes.sumOf { it.header } <= 1048576L
                )
                val moovLength = moov.size.toInt()
                val moovBytes = ByteArray(moovLength)
                output.seek(moov.start)
                output.readFully(moovBytes)
                val reader = Mp4Extractor(moovBytes, onProgress)
                val moovChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("moov", reader.readBoxes(0, moovLength, 0)), 1)
                // Children are reported before the layout check below, so onBox also sees the
                // boxes of a file that is later rejected.
                for (child in moovChildren) {
                    onProgress()
                    // Each byte of the type is read as a char through "& 0xff", one char per byte.
                    val childType = intRangeSpec(child.offset + 4, child.offset + 8)
                        .joinToString("") { (moovBytes[it].toInt() and 0xff).toChar().toString() }
                    // Every moov child is reported with its offset inside moov and its absolute
                    // file offset, moov.start + child.offset.
                    onBox(MetaSample(childType, child.size.toLong(), child.offset.toLong(), moov.start + child.offset, MetaAtomType.MOOV_CHILD, null, null, null))
                }
                val meta = Mp4Extractor.findAtMostOneBox("meta", moovChildren)
                if (meta != null) {
                    reader.parseMetaBoxContents(meta, moov.start, onBox)
                }
                // Unlike the read path, iods is not accepted here.
                requireSupported("moov_layout", moovChildren.all { setOf("mvhd", "trak", "free", "meta").contains(it.type) })
                val movieTimescale = reader.readTimescaleDuration(Mp4Extractor.findSingleBox("mvhd", moovChildren)).first
                val traks = moovChildren.filter { it.type == "trak" }
                // Exactly two trak boxes are required before any of them is parsed.
                requireSupported("track_count", traks.size == 2)
                val tracks = traks.map { trak ->
                    onProgress()
                    val trakChildren = reader.readChildBoxes(trak, 2)
                    requireSupported("trak_layout", trakChildren.all { setOf("tkhd", "edts", "mdia").contains(it.type) })
                    val tkhd = Mp4Extractor.findSingleBox("tkhd", trakChildren)
                    val trackHeader = reader.readTrackIdentity(tkhd)
                    val mdiaChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("mdia", trakChildren), 3)
                    requireSupported("mdia_layout", mdiaChildren.all { setOf("mdhd", "hdlr", "minf").contains(it.type) })
                    val handler = reader.readHandlerType(Mp4Extractor.findSingleBox("hdlr", mdiaChildren))
                    requireSupported("handler", setOf("vide", "soun").contains(handler))
                    val mediaHeader = reader.readTimescaleDuration(Mp4Extractor.findSingleBox("mdhd", mdiaChildren))
                    val minfChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("minf", mdiaChildren), 4)
                    requireSupported("minf_layout", minfChildren.all { setOf("vmhd", "smhd", "dinf", "stbl").contains(it.type) })
                    val mediaInfoHeader = Mp4Extractor.findSingleBox(if (handler == "soun") "smhd" else "vmhd", minfChildren)
                    requireSupported("minf_kind", Mp4Extractor.findAtMostOneBox(if (handler == "soun") "vmhd" else "smhd", minfChildren) == null)
                    reader.checkMediaHeader(mediaInfoHeader, handler == "soun", checkCancelled)
                    val dinfChildren = reader.readChildBoxes(Mp4Extractor.findSingleBox("dinf", minfChildren), 5)
                    val dref = Mp4Extractor.findSingleBox("dref", dinfChildren)
                    reader.checkFullBoxHeader(dref, 0L)
                    requireSupported("data_reference", dinfChildren.size == 1 && reader.readUint32(dref.bodyStart() + 4) == 1L)
                    val drefEntries = reader.readBoxes(dref.bodyStart() + 8, dref.end(), 6)
                    requireSupported("data_reference", drefEntries.size == 1)
                    val url = Mp4Extractor.findSingleBox("url ", drefEntries)
                    reader.checkFullBoxHeader(url, 1L)
                    requireSupported("external_reference", url.size == 12)
                    val sampleTable = reader.readChildBoxes(Mp4Extractor.findSingleBox("stbl", minfChildren), 5)
                    requireSupported(
                        "tables_layout",
                        sampleTable.all {
                            setOf("stsd", "stts", "ctts", "stsz", "stsc", "stco", "co64", "stss", "sdtp", "free").contains(it.type)
                        }
                    )
                    // The trak and tkhd boxes are kept because their size and duration fields are
                    // patched after the edit is inserted.
                    EditableTrack(trak, trakChildren, tkhd, trackHeader.first, trackHeader.second, handler, mediaHeader, sampleTable)
                }
                requireSupported(
                    "track_identity",
                    tracks.map { it.trackId }.toSet().size == 2 &&
                        tracks.count { it.handler == "soun" } == 1 && tracks.count { it.handler == "vide" } == 1
                )
                val audio = tracks.single { it.handler == "soun" }
                val audioTable = audio.sampleTable
                val audioTkhd = audio.trackHeaderBox
                // The audio track must have no composition offsets.
                requireSupported("audio_composition", Mp4Extractor.findAtMostOneBox("ctts", audioTable) == null)
                val existingEdit = Mp4Extractor.findAtMostOneBox("edts", audio.children)
                // Only an empty edts (size 8) may be present, and it is replaced.
                requireSupported("existing_edit", existingEdit == null || existingEdit.size == 8)
                requireSupported("audio_timescale", audio.mediaHeader.first == 48000L)
                // naturalTicks is in the audio timescale and editDuration in the movie timescale;
                // both must convert exactly. For example, 2000000 us gives 96000 ticks at 48000
                // and 2000 at 1000.
                val naturalTicks = microsToTicks(naturalDurationUs, audio.mediaHeader.first)
                val editDuration = microsToTicks(trimmedDurationUs, movieTimescale)
                // Recomputed in ticks, the gap between natural and trimmed must equal the padding.
                requireSupported(
                    "padding_ticks",
                    naturalTicks - microsToTicks(trimmedDurationUs, audio.mediaHeader.first) == padding
                )
                // mdhd must already hold the natural duration, and both tick counts must fit the
                // unsigned 32-bit fields later written with putInt.
                requireSupported(
                    "natural_endpoint",
                    audio.mediaHeader.second == naturalTicks && naturalTicks <= 4294967294L && editDuration <= 4294967294L
                )
                // The tkhd duration must be the natural duration rescaled to the movie timescale
                // and floored.
                requireSupported(
                    "old_track_endpoint",
                    toBigInteger(audio.duration) ==
                        toBigInteger(naturalTicks).multiply(toBigInteger(movieTimescale)).divide(toBigInteger(audio.mediaHeader.first))
                )
                // Only the checks this call makes matter; its result is not used.
                reader.readAacConfig(audio.sampleTable)
                val audioSamples = reader.readSampleTable(audio.sampleTable, naturalTicks)
                val video = tracks.single { it.handler == "vide" }
                val stsd = Mp4Extractor.findSingleBox("stsd", video.sampleTable)
                reader.checkFullBoxHeader(stsd, 0L)
                // stsd must hold exactly one sample entry.
                requireSupported("video_description", reader.readUint32(stsd.bodyStart() + 4) == 1L)
                val avc1 = Mp4Extractor.findSingleBox("avc1", reader.readBoxes(stsd.bodyStart() + 8, stsd.end(), 6))
                // Offset 6 in a sample entry body is data_reference_index, which must point at the
                // single dref entry.
                requireSupported("video_description", avc1.size >= 86 && reader.readUint16(avc1.bodyStart() + 6) == 1)
                // The visual sample entry has 78 bytes of fixed fields before its child boxes.
                val avc1Children = reader.readBoxes(avc1.bodyStart() + 78, avc1.end(), 7)
                requireSupported(
                    "video_extension",
                    avc1Children.all { setOf("avcC", "pasp", "btrt", "colr", "free").contains(it.type) }
                )
                val avcC = Mp4Extractor.findSingleBox("avcC", avc1Children)
                val avcCSize = avcC.size
                // avcC must be 15 to 65544 bytes, and its first body byte (configurationVersion)
                // must be 1.
                requireSupported(
                    "video_description",
                    15 <= avcCSize && avcCSize < 65545 && moovBytes[avcC.bodyStart()] == 1.toByte()
                )
                val chunks = ArrayList<KeyValue<Long, Long>>()
                for (track in tracks) {
                    val sizes = if (track.handler == "soun") audioSamples.first else reader.readSampleSizes(track.sampleTable)
                    chunks.addAll(reader.readChunkRanges(track.sampleTable, sizes, mdat.start + mdat.header, mdat.start + mdat.size))
                }
                val sortedChunks = chunks.sortedWith(compareBy<KeyValue<Long, Long>> { it.first })
                for (index in 1 until sortedChunks.size) {
                    onProgress()
                    requireSupported("chunk_overlap", sortedChunks[index - 1].second <= sortedChunks[index].first)
                }
                // An edts box holding a single elst entry that covers the trimmed presentation.
                val editBox = ByteBuffer.allocate(36).order(ByteOrder.BIG_ENDIAN)
                // The edts size of 36 is its 8-byte header plus the 28-byte elst.
                editBox.putInt(36)
                editBox.put("edts".toByteArray(Charsets.UTF_8))
                editBox.putInt(28)
                editBox.put("elst".toByteArray(Charsets.UTF_8))
                // Version 0 and zero flags, so the entry uses 32-bit fields.
                editBox.putInt(0)
                // One entry.
                editBox.putInt(1)
                val editDurationInt = editDuration.toInt()
                // The segment duration is in movie ticks; editDuration was checked to be at most
                // 4294967294, so it fits 32 bits.
                editBox.putInt(editDurationInt)
                // Media time 0: presentation starts at the first audio sample.
                editBox.putInt(0)
                // These two shorts form a media rate of 1.0 in 16.16 fixed point.
                editBox.putShort(1.toShort())
                editBox.putShort(0.toShort())
                val editBytes = editBox.array()
                // growth is 36 when no edts existed, or 28 when an empty 8-byte one is replaced.
                val existingEditSize = existingEdit?.size ?: 0
                val growth = 36 - existingEditSize
                // free must cover the growth and still keep its own 8-byte header. For example,
                // with no edts, free needs at least 44 bytes and shrinks by 36.
                requireSupported("insufficient_free", adjacentFree.size >= 44 - existingEditSize)
                // The edit goes where the empty edts was or right after tkhd; either way it is
                // inside the audio trak, so the trak's own header offset does not move.
                val insertAt = existingEdit?.offset ?: audioTkhd.end()
                val replacedLength = existingEdit?.size ?: 0
                val newMoovLength = moovLength + growth
                val newMoov = ByteArray(newMoovLength)
                // newMoov holds the bytes before the insertion point, then the 36-byte edit, then
                // the rest of moov after the replaced bytes.
                System.arraycopy(moovBytes, 0, newMoov, 0, insertAt)
                System.arraycopy(editBytes, 0, newMoov, insertAt, editBytes.size)
                val resumeAt = insertAt + replacedLength
                // Bytes after the replaced box shift forward by growth.
                System.arraycopy(moovBytes, resumeAt, newMoov, insertAt + 36, moovLength - resumeAt)
                val metaBox = Mp4Extractor.findAtMostOneBox("meta", moovChildren)
                if (metaBox != null) {
                    // meta shifts only when it lies after the insertion point; its bytes must be
                    // identical at the new position.
                    val movedMetaStart = metaBox.offset + (if (insertAt <= metaBox.offset) growth else 0)
                    requireSupported(
                        "meta_preservation",
                        Arrays.equals(
                            moovBytes.copyOfRange(metaBox.offset, metaBox.end()),
                            newMoov.copyOfRange(movedMetaStart, metaBox.size + movedMetaStart)
                        )
                    )
                }
                // moov's size is the first field of the buffer and becomes the new length.
                ByteBuffer.wrap(newMoov, 0, 4).order(ByteOrder.BIG_ENDIAN).putInt(newMoovLength)
                // The audio trak grows by the same amount as moov.
                ByteBuffer.wrap(newMoov, audio.trakBox.offset, 4).order(ByteOrder.BIG_ENDIAN).putInt(audio.trakBox.size + growth)
                // Offset 28 in the tkhd, adjusted by growth if tkhd moved, is the duration field
                // of a version-0 tkhd; it is set to the edit duration.
                ByteBuffer.wrap(newMoov, audioTkhd.offset + (if (insertAt <= audioTkhd.offset) growth else 0) + 28, 4)
                    .order(ByteOrder.BIG_ENDIAN).putInt(editDurationInt)
                // The rewritten region is moov plus its adjacent free box. Its total length stays
                // the same, so mdat and the chunk offsets into it stay valid.
                val rewriteLength = (moov.size + adjacentFree.size).toInt()
                val region = ByteArray(rewriteLength)
                output.seek(moov.start)
                output.readFully(region)
                System.arraycopy(newMoov, 0, region, 0, newMoovLength)
                // The shrunk free box's header is written right after the new moov; the rest of
                // the old free bytes are left as they were.
                val freeHeader = ByteBuffer.wrap(region, newMoovLength, 8).order(ByteOrder.BIG_ENDIAN)
                val growthLong = growth.toLong()
                freeHeader.putInt((adjacentFree.size - growthLong).toInt())
                freeHeader.put("free".toByteArray(Charsets.UTF_8))
                onProgress()
                // This is the last check before any byte is written.
                requireSupported(
                    "file_changed",
                    output.length() == length && file.length() == length && file.lastModified() == lastModified
                )
                // The write proceeds in chunks of at most 65536 bytes, calling onProgress before
                // each.
                var written = 0
                while (written < rewriteLength) {
                    onProgress()
                    val chunk = Math.min(65536, rewriteLength - written)
                    output.seek(moov.start + written)
                    output.write(region, written, chunk)
                    written += chunk
                }
                onProgress()
                // The data is synced to disk before the final length check and before success is
                // reported.
                output.fd.sync()
                requireSupported("file_changed", output.length() == length)
                return TrimmedOutput(
                    movieTimescale, audio.mediaHeader.first, audioSamples.second, editDuration, naturalTicks,
                    paddingSamples, growth, adjacentFree.size, adjacentFree.size - growthLong, written, mdat.start
                )
            }
        } catch (e: IOException) {
            throw AssetException("io_error", "Cannot write AAC presentation metadata")
        }
    }

    /**
     * Same as the full overload, with checkCancelled false.
     */
    fun writeAacPresentation(
        file: File,
        trimmedDurationUs: Long,
        naturalDurationUs: Long,
        paddingSamples: Int,
        onProgress: () -> Unit,
        onBox: (MetaSample) -> Unit
    ): TrimmedOutput {
        return Assertions.writeAacPresentation(file, trimmedDurationUs, naturalDurationUs, paddingSamples, false, onProgress, onBox)
    }

    /**
     * Returns an empty list for no arguments; otherwise a list backed by an IntArraySlice over the
     * whole vararg array.
     */
    fun listOfInts(vararg ints: Int): List<Int> {
        if (ints.isEmpty()) return Collections.emptyList()
        return IntArraySlice(ints, 0, ints.size)
    }

    fun toBigInteger(value: Long): BigInteger = BigInteger.valueOf(value)

    /**
     * A null handler gives null. The proxy implements only type, which must be an interface for
     * Proxy, and is created in this object's class loader.
     */
    fun createProxy(type: Class<*>, handler: InvocationHandler?): Any? {
        if (handler == null) return null
        return type.cast(Proxy.newProxyInstance(Assertions::class.java.classLoader, arrayOf(type), handler))
    }

    /**
     * Fails through Checks when truncating to Int changes the value, for example 2147483648.
     */
    fun toIntChecked(value: Long): Int {
        val result = value.toInt()
        Checks.checkArgument(result.toLong() == value, "Out of range: %s", value)
        return result
    }

    /**
     * An empty range (min > max) throws instead of picking either bound.
     */
    fun coerceIn(value: Int, min: Int, max: Int): Int {
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        if (value < min) return min
        if (value > max) return max
        return value
    }

    fun coerceInLong(value: Long, min: Long, max: Long): Long {
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        if (value < min) return min
        if (value > max) return max
        return value
    }

    /**
     * Accepts only a String of at most 2048 UTF-16 units; anything else is reported through
     * ErrorReporter.fail and null is returned if that call returns.
     */
    fun validateCaption(o: Any?): String? {
        val s = o as? String
        if (s != null && s.length <= 2048) {
            return s
        }
        ErrorReporter.fail(0, "invalid_argument", "Caption must be at most 2048 UTF-16 units")
        return null
    }

    /**
     * Accepts only "output-" followed by lowercase hex in groups of 8-4-4-4-12; the pattern is
     * compiled again on every call.
     */
    fun validateOutputHandle(s: String): String? {
        val pattern = Pattern.compile("output-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
        if (pattern.matcher(s).matches()) {
            return s
        }
        ErrorReporter.fail(0, "output_not_completed", "Invalid completed output handle")
        return null
    }

    fun checkSubRange(toIndex: Int, size: Int) {
        if (toIndex <= size) return
        ArgumentErrorReporter.fail("toIndex (", toIndex, ") is greater than size (", size, ").")
    }

    /**
     * Computes ticks × 1000000 / timescale exactly with BigInteger. For example, 96000 ticks at
     * 48000 give 2000000 us, while 1 tick gives a remainder and is rejected. Results over
     * 600000000 us are also rejected.
     */
    fun durationMicros(ticks: Long, timescale: Long): Long {
        requireSupported("timescale_duration", ticks > 0L && timescale > 0L)
        val parts = BigInteger.valueOf(ticks).multiply(java.math.BigInteger.valueOf(1000000L)).divideAndRemainder(BigInteger.valueOf(timescale))
        // The quotient must be positive and below 2^63 so that toLong is exact.
        requireSupported("fractional_microseconds", parts[1] == BigInteger.ZERO && parts[0].signum() > 0 && parts[0].bitLength() < 63)
        val value = parts[0].toLong()
        requireSupported("duration_budget", value <= 600000000L)
        return value
    }

    /**
     * The reverse of durationMicros. For example, 2000000 us at 1000 give 2000 ticks, while 1 us
     * at 1000 would be 0.001 tick and is rejected, as is any zero result.
     */
    fun microsToTicks(micros: Long, timescale: Long): Long {
        val parts = BigInteger.valueOf(micros).multiply(java.math.BigInteger.valueOf(timescale)).divideAndRemainder(BigInteger.valueOf(1000000L))
        requireSupported("fractional_ticks", parts[1] == BigInteger.ZERO && parts[0].signum() > 0 && parts[0].bitLength() < 63)
        return parts[0].toLong()
    }

    /**
     * Reads the first four bytes as a big-endian Int; shorter arrays fail through Checks.
     */
    fun readBigEndianInt(bytes: ByteArray): Int {
        Checks.checkArgument(bytes.size >= 4, "array too small: %s < %s", bytes.size, 4)
        return packInt(bytes[0], bytes[1], bytes[2], bytes[3])
    }

    /**
     * Only the first byte is left sign-extended, but shifting it by 24 pushes its extra bits out.
     * For example, bytes 01 02 03 04 give 0x01020304.
     */
    fun packInt(first: Byte, second: Byte, third: Byte, fourth: Byte): Int {
        return (first.toInt() shl 24) or ((second.toInt() and 0xff) shl 16) or ((third.toInt() and 0xff) shl 8) or (fourth.toInt() and 0xff)
    }

    /**
     * The buffer is reset to 7 bytes: four fixed lead bytes, then size in big-endian order across
     * three bytes, so only its low 24 bits are kept.
     */
    fun writeSampleHeader(size: Int, buffer: AtomReader) {
        buffer.reset(7)
        val data = buffer.data
        data[0] = -84
        data[1] = 64
        data[2] = -1
        data[3] = -1
        data[4] = (size shr 16 and 0xff).toByte()
        data[5] = (size shr 8 and 0xff).toByte()
        data[6] = (size and 0xff).toByte()
    }

    /**
     * Returns the attribute id itself when the current theme resolves it to a resource, and
     * fallback otherwise.
     */
    fun resolveAttrOrDefault(context: Context, attribute: Int, fallback: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attribute, value, true)
        if (value.resourceId != 0) return attribute
        return fallback
    }

    /**
     * Walks the run's segments up to limit, adding each segment's length divided by run.duration
     * at its start, then floors the sum. For example, a constant duration of 1024 with limit 4096
     * gives 4.
     */
    fun sumSteps(run: SampleRun, limit: Long): Long {
        var total = 0.0
        var position = 0L
        while (position < limit) {
            var next = run.next(position)
            // This sentinel from next means there are no more boundaries, so the last segment runs
            // to limit.
            if (next == -9223372036854775807L) next = Long.MAX_VALUE
            Checks.checkState(next > position)
            total += (Math.min(next, limit) - position).toDouble() / run.duration(position)
            position = next
        }
        return Math.floor(total).toLong()
    }

    /**
     * Converts position to a sample index at rate, asks the run for the next boundary and converts
     * it back to microseconds; the sentinel gives -1.
     */
    fun firstSampleTime(rate: Int, position: Long, run: SampleRun): Long {
        Checks.checkArgument(position >= 0L)
        Checks.checkArgument(rate > 0)
        val next = run.next(PlaybackUtil.toSample(position, rate))
        if (next == -9223372036854775807L) return -1L
        return PlaybackUtil.toMicros(next, rate)
    }

    /**
     * Every failure carries the reason s in its message under the fixed code "unsupported_timing".
     */
    fun requireSupported(s: String, z: Boolean) {
        if (!z) {
            throw AssetException("unsupported_timing", "AAC presentation trim rejected: $s", false)
        }
    }

    /**
     * Accepts an object with exactly x, y, width and height describing a rectangle inside the unit
     * square. For example, x 0.5 with width 0.6 reaches 1.1 and is rejected.
     */
    fun parseBounds(value: Any?): Bounds {
        val map = JsonValidation.copyMap(JsonValidation.requireObject(value))
        JsonValidation.requireKeys(map, setOf("x", "y", "width", "height"))
        val x = parseCoordinate("x", map)
        val y = parseCoordinate("y", map)
        val width = parseCoordinate("width", map)
        val height = parseCoordinate("height", map)
        val bounds = Bounds(x, y, width, height)
        val coordinates = doubleArrayOf(x, y, width, height)
        for (coordinate in coordinates) {
            // NaN fails this comparison and infinities exceed Double.MAX_VALUE, so both are
            // rejected.
            if (!(Math.abs(coordinate) <= Double.MAX_VALUE)) {
                JsonValidation.fail("Invalid bounds")
            }
        }
        // x and y may be 0 but not negative; width and height must be positive; the right and
        // bottom edges may touch 1.0 but not pass it.
        val left = bounds.x
        if (!(left < 0.0)) {
            val top = bounds.y
            if (!(top < 0.0)) {
                val boundsWidth = bounds.width
                if (!(boundsWidth <= 0.0)) {
                    val boundsHeight = bounds.height
                    if (!(boundsHeight <= 0.0) && !(left + boundsWidth > 1.0) && !(top + boundsHeight > 1.0)) {
                        return bounds
                    }
                }
            }
        }
        JsonValidation.fail("Invalid bounds")
        throw IllegalStateException("Invalid bounds")
    }

    /**
     * A missing or non-numeric value is reported through JsonValidation.fail, and the throw after
     * it covers the case where fail returns.
     */
    fun parseCoordinate(s: String, map: Map<*, *>): Double {
        val number = map[s] as? Number ?: run { JsonValidation.fail("Invalid coordinate"); throw IllegalStateException() }
        return number.toDouble()
    }

    /**
     * Reads a 16-bit sync value and a 16-bit frame size, where 65535 switches to a 24-bit size
     * with a 7-byte header instead of 4. totalSize is the frame plus header, with 2 more for one
     * sync value. It then reads a 10-bit sequence counter, a rate flag and a 4-bit rate index that
     * picks the per-frame sample count.
     */
    fun readAudioConfig(reader: BitReader): AudioConfig {
        val syncWord = reader.readBits(16)
        var frameSize = reader.readBits(16)
        val headerSize: Int
        // When the escape value is used, frameSize is replaced by the 24-bit value that follows.
        if (frameSize == 65535) {
            frameSize = reader.readBits(24)
            headerSize = 7
        } else {
            headerSize = 4
        }
        var totalSize = frameSize + headerSize
        if (syncWord == 44097) totalSize += 2
        // The loop skips 2-bit groups for as long as each following continuation bit is set.
        if (reader.readBits(2) == 3) {
            do {
                reader.readBits(2)
            } while (reader.readBit())
        }
        val sequenceCounter = reader.readBits(10)
        if (reader.readBit() && reader.readBits(3) > 0) {
            reader.skipBits(2)
        }
        val sampleRate = if (reader.readBit()) 48000 else 44100
        val rateIndex = reader.readBits(4)
        val counts = samplingFrequencies
        var sampleCount: Int
        // At 44100 only index 13 is accepted; any other index gives a count of 0.
        if (sampleRate == 44100 && rateIndex == 13) {
            sampleCount = counts[rateIndex]
        } else if (sampleRate == 48000 && rateIndex < 14) {
            // At 48000 the counter modulo 5 adds one sample for some of indices 3, 8 and 11. For
            // example, counter 7 gives remainder 2, so index 8 returns counts[8] + 1.
            sampleCount = counts[rateIndex]
            val remainder = sequenceCounter % 5
            if (remainder == 1) {
                if (rateIndex == 3 || rateIndex == 8) sampleCount++
            } else if (remainder == 2) {
                if (rateIndex == 8 || rateIndex == 11) sampleCount++
            } else if (remainder == 3) {
                if (rateIndex == 3 || rateIndex == 8) sampleCount++
            } else if (remainder == 4) {
                if (rateIndex == 3 || rateIndex == 8 || rateIndex == 11) sampleCount++
            }
        } else {
            sampleCount = 0
        }
        return AudioConfig(sampleRate, totalSize, sampleCount)
    }

    /**
     * Records the first 5-bit config whose 3-bit kind is 0 or 1 in info.configIndex; later matches
     * are ignored because configIndex is no longer -1.
     */
    fun skipProgramConfig(reader: BitReader, info: AudioEditInfo) {
        val config = reader.readBits(5)
        reader.skipBits(2)
        if (reader.readBit()) reader.skipBits(5)
        if (config in 7..10) reader.skipBits(0)
        if (reader.readBit()) {
            val kind = reader.readBits(3)
            // A 5-bit value is always 0 to 31, so the range check only excludes 16 to 31.
            if (info.configIndex == -1 && config >= 0 && config <= 15 && (kind == 0 || kind == 1)) {
                info.configIndex = config
            }
            if (reader.readBit()) skipLanguageTag(reader)
        }
    }

    /**
     * Skips an 8-bit count of elements, then an optional trailing block with an optional language
     * tag.
     */
    fun skipElementList(reader: BitReader, info: AudioEditInfo) {
        reader.skipBits(2)
        val compact = reader.readBit()
        val count = reader.readBits(8)
        for (index in 0 until count) {
            reader.skipBits(2)
            if (reader.readBit()) reader.skipBits(5)
            // Compact elements have a fixed 24-bit body; the others may carry a 6-bit group count.
            if (compact) {
                reader.skipBits(24)
            } else {
                if (reader.readBit()) {
                    if (!reader.readBit()) reader.skipBits(4)
                    // The value is stored plus one, and each element that carries it overwrites
                    // the last, so the final one wins.
                    info.groupCount = reader.readBits(6) + 1
                }
                reader.skipBits(4)
            }
        }
        if (reader.readBit()) {
            reader.skipBits(3)
            if (reader.readBit()) skipLanguageTag(reader)
        }
    }

    /** Fails the trim with the reason s unless z holds (requireSupported, for Java callers). */
    @JvmStatic
    fun checkCondition(s: String, z: Boolean) = requireSupported(s, z)

    /** The indices from start up to endExclusive (intRangeSpec, for Java callers). */
    @JvmStatic
    fun indexRange(start: Int, endExclusive: Int): ClosedIntRange = intRangeSpec(start, endExclusive)
}
