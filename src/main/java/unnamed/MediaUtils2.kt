/*
 * Collects standalone media helpers: argument and thread checks, type-dependent resource closing,
 * FLAC frame header validation, splitting Annex B byte streams into NAL units, MIME type guessing,
 * display-metric updates and extraction of track details from a video file for source sharing.
 * Most functions stand alone. splitNalUnits relies on findNalStart to find start codes, and
 * isValidFlacFrame calls getBlockSize. extractMediaInfo combines getOptionalInt,
 * getCodecSpecificData and failUnsupported, and both logging helpers build their tag with
 * buildLogTag. The top-level fields are created once and shared, and cachedTrackInfo is the only
 * mutable one.
 */
@file:JvmName("MediaUtils2")

package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaDrm
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import unnamed.AudioSource as VideoFormat
import unnamed.BuilderConfig as EffectSet
import unnamed.ObjectRef as PendingJob
import unnamed.ImmutableList as SampleReader
import unnamed.PlatformInsetsBuilder as InsetsBuilderApi29
import unnamed.PlatformInsetsBuilder as InsetsBuilderApi30
import unnamed.ShareCompatibility as FourCcList
import java.util.AbstractList as Context3

@JvmField
var cachedTrackInfo: TrackInfo? = null

@JvmField
val noopFilter = ItemFilter(0)

@JvmField
val defaultOptions = SizedPool(0)

@JvmField
val mimeFilter = ItemFilter(1)

@JvmField
val fallbackFilter = ItemFilter(2)

@JvmField
val listViewMatcher = ClassNameMatcher("android.widget.ListView")

@JvmField
val viewFilter = ViewFilter(17)

@JvmField
val radioGroupMatcher = ClassNameMatcher("android.widget.RadioGroup")

@JvmField
val menuItemMatcher = ClassNameMatcher("android.view.MenuItem")

/**
 * The key is checked first, so when both are null the message reports a null key; the other value
 * is joined by string concatenation, which renders null as "null".
 */
fun checkKeyValueNotNull(o: Any?, o1: Any?) {
    if (o == null) {
        throw NullPointerException("null key in entry: null=" + o1)
    } else if (o1 == null) {
        throw NullPointerException("null value in entry: " + o + "=null")
    }
}

/**
 * Compares the calling thread's Looper with the handler's by identity; a thread without a Looper
 * gets null from myLooper and always fails, with the message naming "null current looper" instead
 * of a thread name.
 */
fun checkLooperThread(handler: Handler) {
    val looper: Looper? = Looper.myLooper()
    if (looper !== handler.looper) {
        val s =
            if (looper != null) {
                looper.thread.name
            } else "null current looper"
        val s1: String = handler.looper.thread.name
        throw IllegalStateException(
            "Must be called on " + s1 + " thread, but got " + s + "."
        )
    }
}

/**
 * Zero passes; only values below zero throw, e.g. ("initialCapacity", -1) gives "initialCapacity
 * cannot be negative but was: -1".
 */
fun checkNonNegative(s: String, i: Int) {
    if (i < 0) {
        throw IllegalArgumentException("$s cannot be negative but was: $i")
    }
}

fun checkNotNull(o: Any?) {
    if (o == null) {
        ErrorReporter.throwNullPointer("null reference")
    }
}

fun checkNotNullWithMessage(s: String, o: Any?) {
    if (o == null) {
        ErrorReporter.throwNullPointer(s)
    }
}

/**
 * With e non-null, closing happens under an existing failure: a null closeable is tolerated and
 * any exception from close is attached to e as suppressed, so e stays the failure the caller
 * propagates. With e null, the branch is chosen by runtime type and close failures propagate.
 */
fun closeQuietly(closeable: AutoCloseable?, e: Throwable?) {
    if (e != null) {
        try {
            closeable?.close()
        } catch (e2: Throwable) {
            GainmapUtils.addSuppressedSafely(e, e2)
        }
    } else if (closeable is AutoCloseable) {
        closeable.close()
    } else if (closeable is ExecutorService) {
        // The common ForkJoinPool is never shut down, and an executor that has already terminated
        // is left alone.
        val executorservice = closeable as ExecutorService
        if (executorservice !== ForkJoinPool.commonPool()) {
            if (!executorservice.isTerminated) {
                executorservice.shutdown()
                // flag records that an interrupt arrived; the first one forces shutdownNow but the
                // loop keeps waiting until termination, and afterwards the interrupt status is set
                // again so callers can still see it.
                var flag = false
                var flag2 = false
                while (!flag2) {
                    try {
                        // Waits in one-day slices until awaitTermination reports true.
                        flag2 = executorservice.awaitTermination(1, TimeUnit.DAYS)
                    } catch (exception: InterruptedException) {
                        if (!flag) {
                            executorservice.shutdownNow()
                            flag = true
                        }
                    }
                }
                if (flag) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    } else if (closeable is TypedArray) {
        val typedarray = closeable as TypedArray
        typedarray.recycle()
    } else if (closeable is MediaMetadataRetriever) {
        closeable.release()
    } else if (closeable is MediaDrm) {
        closeable.release()
    } else {
        // Also reached when both closeable and e are null, since null fails every type check
        // above.
        ArgumentErrorReporter.reportUnsupported()
    }
}

/**
 * Subtracts l from the offsetUs of the period found by periodUid, e.g. an offset of 5,000,000 and
 * l of 2,000,000 give 3,000,000.
 */
fun getDurationMinus(ai: StreamState, vk: MediaPeriodId, l: Long): Long {
    return (ai.getPeriodByUid(vk.periodUid, Period()).offsetUs - l);
}

/**
 * Returns the total rotation, modulo 360, that the effect list applies, or -1 when the list can't
 * be reduced to rotations by multiples of 90. That happens for any element that isn't a
 * FrameEffect, any RotationEffect whose degrees aren't a multiple of 90, or any other effect whose
 * isNoOp is false for the current frame size.
 */
fun getEffectiveRotation(h: VideoFormat, db: SampleReader<*>): Float {
    val rotation = h.orientation
    val height = h.height
    val width = h.width
    // A starting orientation of 90 or 270 swaps width and height, so the no-op checks see the
    // displayed size.
    val i = rotation % 180
    var currentWidth = if (i == 0) width else height
    var currentHeight = if (i == 0) height else width
    var f = 0.0F
    var j = 0
    while (j < db.size) {
        // Each element is cast to VideoEffect, so an element of another type throws
        // ClassCastException.
        val tx1 = db[j] as VideoEffect
        if (tx1 !is FrameEffect)
            return -1.0f
        val frameEffect = tx1 as FrameEffect
        if (tx1 is RotationEffect) {
            val degrees = tx1.degrees
            if (degrees % 90.0F != 0.0F)
                return -1.0f
            f += degrees
            val f2 = f % 180.0F
            // The size is recomputed from the original width and height using only the accumulated
            // f, e.g. two rotations of 90 give f 180, which restores width by height.
            currentWidth = if (f2 == 0.0f) width else height
            currentHeight = if (f2 == 0.0f) height else width
        } else if (!frameEffect.isNoOp(currentWidth, currentHeight)) {
            return -1.0f
        }
        j++
    }
    // Negative sums stay negative, e.g. a single -90 is returned as -90, while 90 plus 360 gives
    // 450, which is returned as 90.
    val f3 = f % 360.0f
    return if (f3 % 90.0F == 0.0f) f3 else -1.0f
}

/**
 * Copies the list while holding qp1's monitor, then runs the copies outside the lock, so changes
 * to the list after the copy don't affect this pass. Every function runs, even after an earlier
 * one has failed.
 */
suspend inline fun collectAndApply(list: List<suspend () -> Any?>, qp1: TaskRunner) {
    val list1 = ArrayList<suspend () -> Any?>()
    synchronized(qp1) { list1.addAll(list) }
    // The value of this holder keeps the first failure seen.
    val pendingjob = PendingJob(0)
    for (function in list1) {
        try {
            function()
        } catch (e: Throwable) {
            // The first failure is kept, later ones are attached to it
            val first = pendingjob.value
            if (first == null) {
                pendingjob.value = e
            } else {
                GainmapUtils.addSuppressedSafely(first as Throwable, e)
            }
        }
    }

    // After all functions have run, the first failure is rethrown with any later ones attached as
    // suppressed; if none failed, the function returns normally.
    val failure = pendingjob.value as Throwable?
    if (failure != null) {
        throw failure
    }
}

/**
 * Returns true when a checked processor is a SpeedChangeProcessor or changes timestamps, which is
 * detected by mapping 1,000,000,000 and comparing, e.g. a result of 500,000,000 counts. With
 * forAllItems true, index 0 is skipped, so the first processor is never checked.
 */
fun hasUnsupportedItems(ux2: EffectSet, forAllItems: Boolean): Boolean {
    var i = if (forAllItems) 1 else 0
    var b = ux2.videoEffects
    while (true) {
        val a = ux2.processors
        b = ux2.videoEffects
        if (i >= a.size) {
            break
        }
        // A processor that is not a SpeedChangeProcessor is cast to AudioStage, so any other type
        // throws ClassCastException.
        if (a[i] is SpeedChangeProcessor
            || (a[i] as AudioStage).mapTimestamp(1000000000L) != 1000000000L
        ) {
            return true
        }
        i++
    }
    for (i1 in 0 until b.size) {
        val tx1 = b[i1] as VideoEffect
    }
    return false
}

/**
 * Checks that the bytes at xr's position form a FLAC frame header consistent with streamInfo,
 * reading the header through its CRC byte. On success h.millis holds the decoded sample number and
 * the position rests on the first subframe header, which is only peeked. h.millis is written
 * before the block size, sample rate and CRC checks, so it can change even when false is returned.
 */
inline fun isValidFlacFrame(xr: AtomReader, streamInfo: FlacStreamInfo, frameStartMarker: Int, h: TimestampHolder): Boolean {
    // b keeps the header's start offset for the CRC loop.
    var b: Int = xr.position
    val header: Long = xr.readUnsignedInt()
    // The upper 16 bits hold the sync code and the blocking-strategy bit and must equal
    // frameStartMarker exactly; the lowest bit of that half selects variable block size.
    val marker: Long = header ushr 16
    if (marker == frameStartMarker.toLong()) {
        val variableBlockSize = if ((marker and 1L) == 1L) 1 else 0
        // The lower 16 bits split into the block-size key (bits 12-15), the sample-rate key
        // (8-11), the channel assignment (4-7), the bits-per-sample key (1-3) and one reserved bit
        // that must be 0.
        val blockSizeKey = ((header shr 12) and 0xfL).toInt()
        val sampleRateKey = ((header shr 8) and 0xfL).toInt()
        val channelAssignment = ((header shr 4) and 0xfL).toInt()
        val bitsPerSampleKey = ((header shr 1) and 7L).toInt()
        val reservedBit = if ((header and 1L) == 1L) 1 else 0
        // Assignments 0-7 mean that number plus one independent channels, and 8-10 are stereo
        // decorrelation modes that require exactly two channels; larger values fail.
        val channelsMatch = if (channelAssignment <= 7) {
            channelAssignment == streamInfo.channels - 1
        } else {
            channelAssignment <= 10 && streamInfo.channels == 2
        }
        // A bits-per-sample key of 0 defers to the stream info and always matches.
        if (channelsMatch && (bitsPerSampleKey == 0 || bitsPerSampleKey == streamInfo.bitsPerSampleKey) && reservedBit == 0) {
            var l2: Long
            try {
                // The coded number is a UTF-8 style variable-length integer; a malformed one ends
                // the check with false.
                l2 = xr.readUtf8EncodedLong()
            } catch (e: NumberFormatException) {
                return false
            }
            // With a fixed block size, the coded value is a frame number and is scaled to a sample
            // number, e.g. frame 10 with a maximum block size of 4096 gives 40960.
            if (variableBlockSize == 0) {
                l2 *= streamInfo.maxBlockSize.toLong()
            }
            val totalSamples = streamInfo.totalSamples
            // totalSamples 0 means the total is unknown, so any sample number passes.
            if (totalSamples == 0L || l2 <= totalSamples) {
                h.millis = l2
                val blockSize = getBlockSize(blockSizeKey, xr)
                val totalSamples2 = streamInfo.totalSamples
                // A frame counts as last when the total is unknown or its block reaches the total,
                // and only frames that aren't last must reach minBlockSize, e.g. with a total of
                // 10000, a start of 9000 and a block of 1000 the frame reaches 10000 and is last.
                val isLastFrame = if (totalSamples2 != 0L && l2 + blockSize < totalSamples2) 0 else 1
                if (blockSize != -1 && (isLastFrame != 0 || blockSize >= streamInfo.minBlockSize) && blockSize <= streamInfo.maxBlockSize) {
                    val sampleRate = streamInfo.sampleRate
                    // Key 0 defers to the stream info; keys 1-11 must equal the stream's key; 12
                    // reads an 8-bit rate in kHz (44 gives 44000); 13 reads a 16-bit rate in Hz;
                    // 14 reads a 16-bit rate in tens of Hz; 15 is rejected.
                    if (sampleRateKey != 0) {
                        if (sampleRateKey <= 11) {
                            if (sampleRateKey != streamInfo.sampleRateKey) {
                                return false
                            }
                        } else if (sampleRateKey == 12) {
                            if (xr.readUnsignedByte() * 1000 != sampleRate) {
                                return false
                            }
                        } else {
                            if (sampleRateKey > 14) {
                                return false
                            }
                            val i7 = xr.readUnsignedShort()
                            if ((if (sampleRateKey == 14) i7 * 10 else i7) != sampleRate) {
                                return false
                            }
                        }
                    }
                    // The CRC byte comes after any extra block-size and sample-rate bytes, so the
                    // reads above must happen in this order before it.
                    val crc = xr.readUnsignedByte()
                    val b1 = xr.position
                    val data = xr.data
                    val end = b1 - 1
                    var computedCrc = 0
                    // CRC-8 over the header bytes, excluding the CRC byte itself
                    while (b < end) {
                        computedCrc = AudioUtil.crc8Table[computedCrc xor (data[b].toInt() and 0xff)]
                        b++
                    }
                    val unusedLabel = AudioUtil.label
                    if (crc == computedCrc) {
                        // When bytes remain, the first subframe header is peeked: its top bit must
                        // be 0, and its 6-bit type must not be one of the reserved values 2-7 and
                        // 13-31. An empty remainder passes.
                        if (xr.bytesLeft() != 0) {
                            val subframeHeader = xr.peekUnsignedByte()
                            if ((subframeHeader and 0x80) != 0) return false
                            val subFrameType: Int = (subframeHeader and 0x7e) shr 1
                            if (subFrameType in 2..7 || subFrameType in 13..31) {
                                LogHelper.warn("FlacFrameReader", "Ignoring frame where first subframe has a reserved type: " + subFrameType)
                                return false
                            }
                        }
                        return true
                    }
                }
            }
        }
    }
    return false
}

/**
 * Maps the 4-bit block-size key to samples per block, reading one extra byte for key 6 and two for
 * key 7; key 0 and values outside 1-15 give -1. Examples: key 3 gives 576 << 1 = 1152, key 10
 * gives 256 << 2 = 1024, and key 6 with byte 255 gives 256.
 */
fun getBlockSize(i: Int, xr: AtomReader): Int {
    var i1 = -1
    when (i) {
        1 -> i1 = 192
        6 -> i1 = xr.readUnsignedByte() + 1
        7 -> i1 = xr.readUnsignedShort() + 1
        else -> {
            if (i < 2 || i > 5) {
                if (i >= 8 && i <= 15) {
                    i1 = 256 shl i - 8
                }
            } else {
                i1 = 576 shl i - 2
            }
        }
    }
    return i1
}

/**
 * s1 is a format string whose single argument is obj, so any specifier after the first has no
 * argument and makes String.format throw.
 */
inline fun logDebug(s: String, s1: String, obj: Any?) {
    val s2: String = buildLogTag(s)
    // The message is only formatted when debug logging is enabled for the tag.
    if (Log.isLoggable(s2, Log.DEBUG)) {
        Log.d(s2, String.format(s1, obj))
    }
}

/**
 * Level 6 is Log.ERROR; the exception is passed to Log.e, so its stack trace is logged with
 * message s1.
 */
fun logError(e: Exception, s: String, s1: String) {
    val s2: String = buildLogTag(s)
    if (Log.isLoggable(s2, 6)) {
        Log.e(s2, s1, e)
    }
}

/**
 * Finds both the period's index and its Period by the same periodUid, requires the Period's id to
 * be a PeriodTag (Checks.checkArgument fails otherwise) and combines the two with
 * PeriodTag.create.
 */
fun buildRangeFor(ai: StreamState, vk: MediaPeriodId): PeriodPosition {
    val b = ai.getIndexOfPeriod(vk.periodUid)
    val yh = ai.getPeriodByUid(vk.periodUid, Period())
    Checks.checkArgument(yh.id is PeriodTag)
    return PeriodTag.create(yh.id as PeriodTag, b)
}

/**
 * Splits Annex B data into slices, one per NAL unit, each without its start code, and returns them
 * as a list; an empty buffer gives ColorTransfer.EMPTY. All scanning happens on a read-only view,
 * so the caller's position and limit are untouched.
 */
inline fun splitNalUnits(buffer: ByteBuffer): Context3<*> {
    if (buffer.remaining() == 0) {
        val unusedIterator = SampleReader.EMPTY_ITERATOR
        return ColorTransfer.EMPTY
    }
    val buffer1: ByteBuffer = buffer.asReadOnlyBuffer()
    // findNalStart returns the offset of a three-byte 00 00 01 code (one byte into a four-byte
    // code), so adding 3 lands on the first payload byte; with no start code at all, i passes the
    // limit and the list is empty.
    var i: Int = findNalStart(buffer1.position(), buffer1) + 3
    checkNonNegative("initialCapacity", 4)
    var groupbuilder = arrayOfNulls<Any>(4)
    var count = 0
    var flag = true
    var start = i
    while (i < buffer1.limit()) {
        if (flag) {
            // Scan forward to the next start code
            while (true) {
                // With fewer than four bytes left, only an exact three-byte tail of 00 00 00 or 00
                // 00 01 ends the unit early; otherwise the unit runs to the limit.
                if (i > buffer1.limit() - 4) {
                    if (i == buffer1.limit() - 3) {
                        val s = buffer1.getShort(i)
                        val next = buffer1.get(i + 2)
                        if (s.toInt() == 0 && (next.toInt() == 0 || next.toInt() == 1)) {
                            break
                        }
                    }
                    i = buffer1.limit()
                    break
                }
                val i1: Int = buffer1.getInt(i)
                // Bytes i..i+2 being 00 00 00 or 00 00 01 end the unit at i, so trailing zero
                // bytes stay out of the slice; the next test checks the same pattern one byte
                // later.
                if ((i1 and 0xff.inv()) == 0 || (i1 and 0xff.inv()) == 256) {
                    break
                }
                if ((i1 and 0xffffff) == 0 || (i1 and 0xffffff) == 1) {
                    i++
                    break
                }
                // Otherwise the skip depends on trailing zeros: a pattern can still begin at i+2
                // when the last two bytes are zero, for example 41 9A 00 00, and at i+3 when only
                // the last byte is zero; otherwise the next possible start is i+4.
                if ((i1 and 0xffff) == 0) {
                    i += 2
                    continue
                }
                if ((i1 and 0xff) == 0) {
                    i += 3
                    continue
                }
                i += 4
            }
            val k: Int = i - start
            // The slice is cut from a duplicate, so buffer1's own position and limit stay
            // unchanged for the scan.
            val byteBuffer: ByteBuffer = buffer1.duplicate()
            (byteBuffer as Buffer).position(start)
            (byteBuffer as Buffer).limit(k + start)
            val obj = byteBuffer.slice()
            val newCount = count + 1
            // The array starts with four slots and is replaced by a larger copy when
            // GrowableObjectArray.newCapacity asks for more than its current size.
            val capacity = GrowableObjectArray.newCapacity(groupbuilder.size, newCount)
            if (capacity > groupbuilder.size) {
                groupbuilder = groupbuilder.copyOf(capacity)
            }
            groupbuilder[count] = obj
            flag = false
            count = newCount
            continue
        }
        // Between units, findNalStart requires every byte before the next start code to be zero;
        // reaching the limit ends the split.
        val j1: Int = findNalStart(i, buffer1)
        if (j1 == buffer1.limit())
            break
        start = j1 + 3
        i = start
        flag = true
    }

    return SampleReader.fromArray(count, groupbuilder)
}

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity appears; null input, or a
 * chain that ends at a context that is neither, gives null.
 */
fun findActivity(context: Context?): Activity? {
    if (context == null) {
        return null
    }
    if (context is Activity) {
        return context
    }
    if (context is ContextWrapper) {
        return findActivity(context.baseContext)
    }
    return null
}

/**
 * Any video track returns video/mp4 at once. Otherwise any audio track gives audio/mp4, and
 * otherwise the last HEIC or AVIF image decides between image/heif and image/avif; else
 * application/mp4. E.g. [image/heic, audio/mp4a-latm] gives audio/mp4.
 */
inline fun pickMimeType(list: ArrayList<*>): String {
    var s: String? = null
    var flag1 = false
    val size = list.size
    var index = 0
    while (index < size) {
        val mimeType = (list[index] as TrackContext).format.mimeType
        index++
        if (MimeTypes.isVideo(mimeType)) {
            return "video/mp4"
        }
        if (MimeTypes.isAudio(mimeType)) {
            flag1 = true
            continue
        }
        if (MimeTypes.isImage(mimeType)) {
            if (mimeType == "image/heic") {
                s = "image/heif"
                continue
            }
            if (mimeType == "image/avif") {
                s = "image/avif"
            }
        }
    }

    if (flag1)
        return "audio/mp4"
    if (s != null)
        return s
    return "application/mp4"
}

/**
 * An explicit mimeType is returned as is; content URIs ask the ContentResolver; other URIs match
 * their path extension, after Marker.toLowerCase, against a fixed image table. Null results come
 * from a missing localConfiguration, a missing or unusable extension, or an unknown one.
 */
fun createOperationAsyncCallback(
    context: Context, sj: MediaItem): String? {

    val bVar = sj.localConfiguration ?: return null
    var b1: String? = bVar.mimeType
    val uri: Uri = bVar.uri
    if (b1 != null) {
        return b1
    } else if (uri.scheme == "content") {
        return context.contentResolver.getType(uri)
    } else {
        val path = uri.path
        if (path != null) {
            val index = path.lastIndexOf(".")
            // The dot must exist and not be the last character; "/a/b.jpg" gives image/jpeg, while
            // "/a/b." gives null. The search covers the whole path, so "/dir.v1/file" yields
            // "v1/file", which matches nothing.
            if (index >= 0 && index < path.length - 1) {
                val f = Marker.toLowerCase(path.substring(index + 1))
                when (f) {
                    "jpg", "jpeg", "jpe", "jfif", "jfi", "jif" -> b1 = "image/jpeg"
                    "png" -> b1 = "image/png"
                    "bmp", "dib" -> b1 = "image/bmp"
                    "webp" -> b1 = "image/webp"
                    "heif" -> b1 = "image/heif"
                    "heic" -> b1 = "image/heic"
                    "avif" -> b1 = "image/avif"
                    "gif" -> b1 = "image/gif"
                    "tiff", "tif" -> b1 = "image/tiff"
                    "svg", "svgz" -> b1 = "image/svg+xml"
                    "k25", "cr2", "arw", "raw" -> b1 = "image/raw"
                    "ico" -> b1 = "image/x-icon"
                    else -> {
                    }
                }

                return b1
            }
        }

        return null
    }
}

/**
 * Finds the host Activity and takes its maximum window bounds on API 30 and later, or the default
 * display's real size before that. It then passes width, height and the context's density to
 * j.renderer.updateDisplayMetrics with 0 as the first argument. Without an Activity nothing
 * happens.
 */
fun updateDisplayMetrics(context: Context, j: HostView.Engine) {
    val activity = findActivity(context)
    if (activity != null) {
        val metricsMode = WindowMetricsDefaults.defaultMode
        val sdkInt = Build.VERSION.SDK_INT
        val rect: Rect
        if (sdkInt >= 30) {
            rect = activity.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
        } else {
            val systemService = activity.getSystemService("window")
            val defaultDisplay = (systemService as WindowManager).defaultDisplay
            val point = Point()
            defaultDisplay.getRealSize(point)
            rect = Rect(0, 0, point.x, point.y)
        }
        val insets = if (sdkInt >= 30) {
            if (sdkInt < 30) {
                throw Exception("Incompatible SDK version")
            }
            InsetsApi30.instance.computeInsets(activity)
        } else {
            (if (sdkInt >= 30) InsetsBuilderApi30() else if (sdkInt >= 29) InsetsBuilderApi29() else InsetsBuilderLegacy()).build()
        }
        val left: Int = rect.left
        val top: Int = rect.top
        val right: Int = rect.right
        val bottom: Int = rect.bottom

        // Inverted bounds are reported through ErrorReporter.throwIllegalArgument with both values
        // in the message; equal edges pass and give a zero width or height.
        if (left <= right) {
            if (top <= bottom) {
                val widthRect: Float = Rect(left, top, right, bottom).width().toFloat()
                val heightRect: Float = Rect(left, top, right, bottom).height().toFloat()
                val density: Float = context.resources.displayMetrics.density
                j.renderer.updateDisplayMetrics(0, widthRect, heightRect, density)
                return
            }
            ErrorReporter.throwIllegalArgument(
                HashUtil.formatPair(top, bottom, "top must be less than or equal to bottom, top: ", ", bottom: ")
            )
            return
        }
        ErrorReporter.throwIllegalArgument(
            HashUtil.formatPair(left, right, "Left must be less than or equal to right, left: ", ", right: ")
        )
    }
}

/**
 * Copies csd-0 through a duplicate, so the format's own buffer position isn't advanced. A missing
 * key gives null; an empty buffer or one over 1,048,576 bytes fails through failUnsupported.
 */
inline fun getCodecSpecificData(format: MediaFormat): ByteArray? {
    val byteBuffer = format.getByteBuffer("csd-0") ?: return null
    val buffer = byteBuffer.duplicate()
    val remaining = buffer.remaining()
    if (1 <= remaining && remaining < 1048577) {
        val array = ByteArray(buffer.remaining())
        buffer.get(array)
        return array
    } else {
        failUnsupported("codec configuration size")
    }
}

/**
 * MimeTypes.getTrackType's result passes through unchanged except that 4 becomes 2.
 */
inline fun getMediaTypeCode(s: String): Int {
    val j = MimeTypes.getTrackType(s)
    return if (j == 4) 2 else j
}

/**
 * Prefixes "TRuntime."; e.g. "VeryLongComponentName" makes a 30-character tag, which is cut to
 * "TRuntime.VeryLongCompon" below API 26 and kept whole from API 26 on.
 */
fun buildLogTag(s: String): String {
    if (Build.VERSION.SDK_INT < 26) {
        val s1 = "TRuntime.$s"
        // Older platforms limit log tags to 23 characters
        return if (s1.length > 23) s1.substring(0, 23) else s1
    }
    return "TRuntime.$s"
}

/**
 * An absent key gives null instead of reaching getInteger.
 */
inline fun getOptionalInt(format: MediaFormat, s: String): Int? {
    return if (format.containsKey(s)) format.getInteger(s) else null
}

/**
 * A null projection defaults to the display name and size columns. Up to 64 columns are copied, so
 * later edits to the caller's array don't reach the result; more are reported through
 * ErrorReporter.reportError, and null is returned if that call returns.
 */
inline fun copyProjection(ss: Array<String>?): Array<String>? {
    if (ss == null) return arrayOf("_display_name", "_size")

    return if (ss.size <= 64) ss.copyOf() else {
        ErrorReporter.reportError("Too many shared video columns")
        null
    }
}

/**
 * Builds one row in projection order: known names take their value and others get null, e.g.
 * ["_size", "title"] gives [size, null]; a repeated name repeats its value.
 */
inline fun fillColumnValues(
    columns: Array<String>, displayName: String, size: Long, mimeType: String
): Array<Any?> {
    return Array(columns.size) { i ->
        when (columns[i]) {
            "_display_name" -> displayName
            "_size" -> size
            "mime_type" -> mimeType
            else -> null
        }
    }
}

/**
 * Returns the offset where the next 00 00 01 begins at or after i, treating 00 00 00 01 as
 * starting one byte later, or the limit when none is left. Every byte passed over must be zero, or
 * Checks.checkState fails with "Invalid NAL units". E.g. from 0, 00 00 00 01 65 gives 1 and 00 00
 * 01 65 gives 0.
 */
fun findNalStart(
    i: Int, buffer: ByteBuffer
): Int {
    var i = i
    while (true) {
        // With three or fewer bytes left, exactly three may still form 00 00 01; otherwise they
        // must all be zero.
        if (i > buffer.limit() - 4) {
            if (i <= buffer.limit() - 3) {
                Checks.checkState("Invalid NAL units", buffer.getShort(i).toInt() == 0)
                val nextByte = buffer.get(i + 2)
                if (nextByte.toInt() == 1) {
                    return i
                }
                Checks.checkState("Invalid NAL units", nextByte.toInt() == 0)
            } else {
                while (i < buffer.limit()) {
                    Checks.checkState("Invalid NAL units", buffer.get(i).toInt() == 0)
                    i++
                }
            }
            return buffer.limit()
        }
        // In big-endian order, high holds bytes i..i+2 followed by a zero byte, so 256 means 00 00
        // 01, and low is byte i+3.
        val types = buffer.getInt(i)
        val high = types and 0xff.inv()
        if (high == 256) {
            return i
        }
        Checks.checkState("Invalid Nal units", high == 0)
        val low = types and 0xff
        if (low == 1) {
            return i + 1
        }
        Checks.checkState("Invalid Nal units", low == 0)
        i++
    }
}

/**
 * Builds a SourceShareInfo from one video track and at most one audio track of a local file,
 * throwing AssetException through failUnsupported for anything it can't describe. yb.invoke() is
 * called first, once per track, once per scanned configuration byte and before validation. The
 * extractor is released in finally, even when a check throws.
 */
fun extractMediaInfo(file: File, yb: AssetTask): SourceShareInfo {
    yb.invoke()
    MediaUtil.requireRegularFile(file)
    val mediaExtractor = MediaExtractor()
    try {
        mediaExtractor.setDataSource(file.absolutePath)
        val trackCount = mediaExtractor.trackCount
        var videoFormat: MediaFormat? = null
        var audioFormat: MediaFormat? = null
        for (index in 0 until trackCount) {
            yb.invoke()
            val f: MediaFormat = mediaExtractor.getTrackFormat(index)
            // Tracks whose MIME starts with video/ are video and every other track must be audio,
            // so a text track or a track without a MIME fails as an additional media track.
            if (f.getString("mime")?.startsWith("video/") == true) {
                if (videoFormat != null) failUnsupported("multiple video tracks")
                videoFormat = f
            } else {
                if (f.getString("mime")?.startsWith("audio/") != true) failUnsupported("additional media track")
                if (audioFormat != null) failUnsupported("multiple audio tracks")
                audioFormat = f
            }
        }
        if (videoFormat == null) failUnsupported("no video track")

        var hdr: Boolean
        // hdr is true when static or HDR10+ metadata is present, or else when color-transfer
        // exists with a value other than 1 or 3; a missing key counts as not HDR.
        if (!videoFormat.containsKey("hdr-static-info") && !videoFormat.containsKey("hdr10-plus-info")) {
            val transfer = getOptionalInt(videoFormat, "color-transfer")
            hdr = if (transfer != null) {
                !setOf(1, 3).contains(transfer)
            } else false
        } else {
            hdr = true
        }

        // par is true for a square sample aspect ratio, with a missing sar-width or sar-height
        // counted as 1; e.g. 4:3 gives false and 2:2 gives true.
        var par = (getOptionalInt(videoFormat, "sar-width") ?: 1) == (getOptionalInt(videoFormat, "sar-height") ?: 1)
        val videoMime = videoFormat.getString("mime") ?: failUnsupported("video MIME")

        var videoBaseline: Boolean
        if (videoMime == "video/avc") {
            val configBytes = getCodecSpecificData(videoFormat) ?: failUnsupported("AVC configuration")
            // Stopping four bytes before the end keeps the reads at j+3 in bounds; a configuration
            // of four bytes or fewer isn't scanned and fails as a missing AVC SPS.
            var searchEnd = configBytes.size - 4
            if (searchEnd < 0) {
                searchEnd = 0
            }
            var found = false
            videoBaseline = false
            var j = 0
            while (j < searchEnd) {
                yb.invoke()
                val first = configBytes[j]
                val nalStart =
                    if (first.toInt() == 0 && configBytes[j + 1].toInt() == 0 && configBytes[j + 2].toInt() == 1) {
                        j + 3
                    } else if (first.toInt() == 0 && configBytes[j + 1].toInt() == 0
                        && configBytes[j + 2].toInt() == 0 && configBytes[j + 3].toInt() == 1
                    ) {
                        j + 4
                    } else {
                        -1
                    }
                // NAL unit type 7 is a sequence parameter set
                if (nalStart != -1 && nalStart < configBytes.size && (configBytes[nalStart].toInt() and 0x1f) == 7) {
                    // Only the first SPS is used. Baseline also requires zero left and top crop
                    // and progressive frames, and the SPS can only turn par off or hdr on.
                    val sps = SpsParser.parse(configBytes, nalStart, configBytes.size)
                    videoBaseline = FourCcList.isBaselineProfile(configBytes.copyOfRange(nalStart, configBytes.size))
                            && sps.cropLeft == 0 && sps.cropTop == 0 && !sps.interlaced
                    par = par && sps.pixelWidthHeightRatio == 1.0F
                    hdr = hdr || setOf(6, 7).contains(sps.colorTransfer)
                    found = true
                    break
                }
                j++
            }
            if (!found) failUnsupported("AVC SPS")
        } else {
            videoBaseline = false
        }

        // For audio/mp4a-latm, parseAacConfig must return a configuration or the source is
        // rejected.
        val aacConfig = if (audioFormat != null && audioFormat.getString("mime") == "audio/mp4a-latm") {
            FourCcList.parseAacConfig(getCodecSpecificData(audioFormat)) ?: failUnsupported("valid AAC configuration")
        } else null

        var sampleRate: Int? = if (audioFormat != null) getOptionalInt(audioFormat, "sample-rate") else null
        // The container rate must equal the configuration's core or output rate, and the output
        // rate is then reported; e.g. 24000 with core 24000 and output 48000 gives 48000, while a
        // missing or different rate fails.
        if (aacConfig != null) {
            val outputRate = aacConfig.sampleRate
            val coreRate = aacConfig.coreSampleRate
            sampleRate = if ((sampleRate == null || sampleRate != coreRate)
                && (sampleRate == null || sampleRate != outputRate)
            ) null else outputRate
            if (sampleRate == null) failUnsupported("consistent AAC core/output sample rate")
        }

        // The file is shared before FourCcList.validate runs, so a validation failure happens
        // after sharing.
        val shared = FileSharing.shareFile(file)

        // A missing width, height, rotation or video duration defaults to 0, while absent audio
        // values stay null.
        val sourceShareInfo = SourceShareInfo(
            shared.id,
            videoMime,
            videoBaseline,
            getOptionalInt(videoFormat, "width") ?: 0,
            getOptionalInt(videoFormat, "height") ?: 0,
            getOptionalInt(videoFormat, "rotation-degrees") ?: 0,
            if (videoFormat.containsKey("durationUs")) videoFormat.getLong("durationUs") else 0L,
            audioFormat?.getString("mime"),
            aacConfig?.profile,
            if (audioFormat != null) getOptionalInt(audioFormat, "channel-count") else null,
            sampleRate,
            if (audioFormat != null && audioFormat.containsKey("durationUs")) audioFormat.getLong("durationUs") else null,
            hdr,
            par
        )

        yb.invoke()

        FourCcList.validate(sourceShareInfo)
        return sourceShareInfo
    } finally {
        mediaExtractor.release()
    }
}

/**
 * Returning Nothing lets callers use it after ?: and as a statement; the message becomes e.g.
 * "Source sharing requires AVC SPS".
 */
fun failUnsupported(fileName: String): Nothing {
    throw AssetException("unsupported_feature",
            "Source sharing requires $fileName", false)
}

/**
 * Grows a multi-value holder lazily: with null, the new value itself is returned; an ArrayList
 * gets the value appended in place; a single value is wrapped with the new one in a four-slot
 * ArrayList. A single value that is itself an ArrayList is taken as the holder, so it can't be
 * stored as one element.
 */
inline fun appendToList(obj: Any?, obj2: Any?): Any? {
    if (obj == null) {
        return obj2
    }
    if (obj is ArrayList<*>) {
        (obj as ArrayList<Any?>).add(obj2)
        return obj
    }
    val arrayList = ArrayList<Any?>(4)
    arrayList.add(obj)
    arrayList.add(obj2)
    return arrayList
}

/**
 * Retries compareAndSet while the field still holds expect, compared by identity; returns false as
 * soon as another value is seen.
 */
fun casUpdate(
    updater: AtomicReferenceFieldUpdater<SyncState?, Any?>, ru: SyncState?, expect: Any?, update: Any?
): Boolean {
    do {
        if (updater.compareAndSet(ru, expect, update)) {
            return true
        }
    } while (updater.get(ru) === expect || updater.get(ru) === expect)
    return false
}

/**
 * Searches depth-first, testing a view before its children and stopping at the first match. A null
 * view gives false, but a null predicate with a non-null view throws NullPointerException from !!.
 * Recursion depth follows the nesting depth of the hierarchy.
 */
fun anyViewMatches(view: View?, wn: ViewPredicate?): Boolean {
    if (view == null) {
        return false
    }
    if (wn!!.matches(view)) {
        return true
    }
    if (view is ViewGroup) {
        var i = 0
        while (i < view.childCount) {
            if (anyViewMatches(view.getChildAt(i), wn)) {
                return true
            }
            i++
        }
    }
    return false
}
