/*
 * Checks that an MP4 file's timing describes a constant 30 fps stream matching a supplied list of
 * sample times, and returns its duration in microseconds. Every broken rule throws
 * InvalidBoxException carrying a short check id, through require or fail; overflowing arithmetic
 * reports "overflow". computeDuration first tries a shortcut from the given duration. Otherwise it
 * parses the file with Mp4Parser, checks the decode table, then takes either the decode-only path
 * or the edit and composition-offset path. Length and modification time are checked before and
 * after parsing, so a file that changes during the read is rejected.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class Mp4Checks {

    /**
     * Every check id passed to require or fail in this class appears in this set.
     */
    public static final Set KNOWN_CHECKS = SetUtils.setOf(new String[]{
            "audio_sample_version", "box_budget", "box_length", "box_parent", "box_size", "box_type",
            "byte_budget", "chunk_bounds", "chunk_count", "chunk_offsets", "chunk_overlap",
            "chunk_samples", "chunk_table", "codec_config", "codec_config_version", "coverage",
            "coverage_endpoint", "data_reference_count", "data_reference_index", "delta",
            "dependency_table", "description_count", "duplicate_box", "duplicate_track_id",
            "duration", "edit", "edit_count", "edit_endpoint", "edit_rate_time", "external_reference",
            "file_changed", "file_type", "handler", "handler_name", "identity", "io", "mapped_pts",
            "media_endpoint", "media_header", "missing_mdat", "movie_rate", "native_grid",
            "out_of_parent", "overflow", "parent_bounds", "reserved", "sample_count",
            "sample_description", "sample_dimensions", "sample_entry", "sample_frame_count",
            "sample_identity", "sample_interval", "sample_size", "sample_table_layout", "sync_table",
            "table_count", "table_length", "timescale", "timing_mode", "track_count", "track_endpoint",
            "track_id", "trailing_bytes", "truncated", "unknown_duration", "unsigned_overflow",
            "unsupported_box", "version_flags", "video_identity", "zero_size"});

    /**
     * Ids of the form "missing_or_duplicate_" plus a box type, e.g. "missing_or_duplicate_moov",
     * one for each listed box.
     */
    public static final LinkedHashSet MISSING_OR_DUPLICATE_BOXES;

    static {
        Iterable iterable = SetUtils.setOf(new String[]{
                "ftyp", "moov", "mvhd", "tkhd", "mdia", "mdhd", "hdlr", "minf",
                "vmhd", "smhd", "dinf", "dref", "stbl", "stsd", "stts", "stsz",
                "stsc", "avcC", "hvcC", "esds", "elst"});
        LinkedHashSet set = new LinkedHashSet();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            set.add("missing_or_duplicate_" + name);
        }
        MISSING_OR_DUPLICATE_BOXES = set;
    }

    /**
     * Exact arithmetic that turns overflow into check "overflow" instead of ArithmeticException;
     * checkedMultiply below does the same.
     */
    public static long checkedAdd(long a, long b) {
        try {
            return Math.addExact(a, b);
        } catch (ArithmeticException e) {
            fail("overflow");
            throw null;
        }
    }

    public static long checkedMultiply(long a, long b) {
        try {
            return Math.multiplyExact(a, b);
        } catch (ArithmeticException e) {
            fail("overflow");
            throw null;
        }
    }

    /**
     * Converts ticks at a timescale to microseconds as floor(value * 1000000 / timescale).
     * BigInteger keeps the product from overflowing; e.g. 3000 ticks at 90000 gives 33333. A
     * negative value or a non-positive timescale fails "timescale", and a result needing more than
     * 63 bits fails "overflow".
     */
    public static long scaleToMicros(long value, long timescale) {
        require("timescale", value >= 0 && timescale > 0);
        BigInteger result = BigInteger.valueOf(value).multiply(BigInteger.valueOf(1000000)).divide(BigInteger.valueOf(timescale));
        require("overflow", result.bitLength() <= 63);
        return result.longValue();
    }

    /**
     * Accepts 1 to 18000 times where the time at index k is within 1 of k * 1000000 / 30 (integer
     * division). For example, index 1 accepts 33332 to 33334 and index 2 accepts 66665 to 66667. A
     * list that is empty or too long is rejected before any element is read.
     */
    public static boolean isValidSampleList(List list) {
        int size = list.size();
        boolean inRange = 1 <= size && size < 18001;
        if (!inRange) return false;

        // Each sample time must lie on a 30 fps grid given by its index.
        IndexedSequence indices = new IndexedSequence(0, new ActionThunk(1, list));
        if ((Object) indices instanceof Collection && ((Collection) (Object) indices).isEmpty()) {
            return true;
        }

        // Walks index and value pairs and returns false at the first value off the grid. It
        // returns true once the source iterator is exhausted.
        Iterator iterator = indices.iterator();
        do {
            IndexedIterator it = (IndexedIterator) iterator;
            if (!((Iterator) it.source).hasNext()) {
                return true;
            }
            kotlin.collections.IndexedValue sample = (kotlin.collections.IndexedValue) it.next();
            if (!isApproxEqual(((Number) sample.getValue()).longValue(), sample.getIndex() * 1000000L / 30L)) {
                return false;
            }
        } while (true);
    }

    /**
     * True only when both values are non-negative and differ by at most 1, which absorbs rounding
     * from integer microsecond conversion. Subtracting the smaller value from the larger keeps the
     * difference from going negative.
     */
    public static boolean isApproxEqual(long expected, long actual) {
        if (expected < 0 || actual < 0) return false;
        return expected >= actual
                ? expected - actual <= 1
                : actual - expected <= 1;
    }

    public static void require(String checkId, boolean condition) {
        if (!condition) {
            fail(checkId);
            throw null;
        }
    }

    /**
     * Always throws, so the throw null that callers place after it is never reached and only
     * satisfies the compiler.
     */
    public static void fail(String checkId) {
        throw Mp4Checks.<RuntimeException>throwUnchecked(new InvalidBoxException(checkId));
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a duration in microseconds. The file must be non-null, and the duration must lie in
     * 1 to 600000000 with samples on the 30 fps grid, or the check fails "native_grid".
     */
    public static long computeDuration(File file, long duration, List samples,
            boolean persistent, Long sampleIdentity, long length, long lastModified) {
        file.getClass();
        require("native_grid", (1 <= duration && duration < 600000001) && isValidSampleList(samples));
        // Shortcut: when the given duration already matches the sample count at 30 fps, e.g. 60
        // samples and 2000000, it is returned without opening the file.
        if (isApproxEqual(duration, (samples.size() * 1000000L) / 30)) {
            return duration;
        }

        // Past the shortcut the file must be parsed, which needs persistent to be true and a
        // positive sampleIdentity; that value is passed to parseFile.
        require("sample_identity", (persistent && sampleIdentity != null) && sampleIdentity > 0);
        sampleIdentity.getClass();

        long identity = sampleIdentity.longValue();

        // Length and modification time must match the expected values before reading. They are
        // checked again after parsing, together with the open file's length, so a file altered
        // during the read fails "file_changed".
        require("file_changed", (identity > 0 && length > 0 && file.isFile()) && file.length() == length
                && file.lastModified() == lastModified);

        MediaFile mediaFile;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            require("file_changed", raf.length() == length);
            Mp4Parser parser = new Mp4Parser(raf, length);
            mediaFile = parser.parseFile(identity);
            long currentLength = raf.length();
            require("file_changed", (currentLength == length && file.length() == length)
                    && file.lastModified() == lastModified);
        } catch (IOException e) {
            fail("io");
            throw null;
        }
        Long editDuration = mediaFile.editDuration;
        long mediaEndpoint = mediaFile.mediaEndpoint;
        long mediaDuration = mediaFile.mediaDuration;
        ArrayList decodeTimeDetails = mediaFile.decodeTimeEntries;
        long movieTimescale = mediaFile.movieTimescale;
        List editRatetime = mediaFile.compositionEntries;
        int sampleCount = mediaFile.sampleCount;
        long mediaTimescale = mediaFile.mediaTimescale;

        require("identity", (mediaFile.identity > 0 && movieTimescale > 0 && mediaTimescale > 0) && mediaDuration > 0);
        // The parsed sample count must equal the number of supplied times.
        require("sample_count", isValidSampleList(samples) && sampleCount == samples.size());
        // mediaTimescale must be divisible by 30 so that one frame is a whole number of ticks:
        // 90000 gives sampleDelta 3000, while 1000 fails "delta".
        require("delta", mediaTimescale % 30 == 0);
        long sampleDelta = mediaTimescale / 30;

        // The decode-time table needs 1 to 18000 entries, each with a count of 1 to 18000 and a
        // delta of exactly sampleDelta, so frame spacing is constant. Anything else fails
        // "table_count".
        boolean allDeltasComputable = true;
        boolean valid = !decodeTimeDetails.isEmpty() && decodeTimeDetails.size() <= 18000;
        if (valid) {
            if (!decodeTimeDetails.isEmpty()) {
                Iterator iter = decodeTimeDetails.iterator();
                while (iter.hasNext()) {
                    TableEntry e = (TableEntry) iter.next();
                    boolean entryValid = (1 <= e.count)
                            && (e.count < 18001)
                            && e.delta == sampleDelta;
                    if (!entryValid) {
                        allDeltasComputable = false;
                        break;
                    }
                }
            }
        } else {
            allDeltasComputable = false;
        }
        require("table_count", allDeltasComputable);

        // The entry counts must add up to the parsed sample count.
        Iterator iter = decodeTimeDetails.iterator();
        long scaledSum = 0;
        while (iter.hasNext()) {
            scaledSum += ((TableEntry) iter.next()).count;
        }

        int direction = Long.compare(scaledSum, sampleCount);
        require("table_count", direction == 0);

        // Total media length in ticks, e.g. 60 samples times 3000 gives 180000.
        long scaled = checkedMultiply(sampleCount, sampleDelta);
        Long editSegmentDuration = mediaFile.editSegmentDuration;

        // Decode-only timing allows no edit values and no composition entries, and the media
        // duration must equal scaled exactly.
        if (mediaFile.timingMode == TimingMode.DECODE_ONLY) {
            require("timing_mode", ((editSegmentDuration == null && editDuration == null)
                    && editRatetime.isEmpty()));
            require("media_endpoint", mediaDuration == scaled);

            // The track endpoint in movie ticks must be scaled * movieTimescale / mediaTimescale,
            // rounded down or, when there is a remainder, up. For example, 180000 ticks with
            // timescales 1000 and 90000 divide evenly to 2000, so only 2000 passes.
            BigInteger big = BigInteger.valueOf(scaled)
                    .multiply(BigInteger.valueOf(movieTimescale));
            BigInteger[] divResult = big.divideAndRemainder(BigInteger.valueOf(mediaTimescale));
            BigInteger trackDurationBig = BigInteger.valueOf(mediaEndpoint);

            boolean checks = mediaEndpoint > 0
                    && (GainmapUtils.nullSafeEquals(trackDurationBig, divResult[0])
                    || (divResult[1].signum() > 0
                            && GainmapUtils.nullSafeEquals(trackDurationBig, divResult[0].add(BigInteger.ONE))));

            require("track_endpoint", checks);

            // Sample k decodes at k * sampleDelta ticks, and in microseconds it must match the
            // supplied time within 1.
            int k = 0;
            for (int size = samples.size(); k < size; k++) {
                long scaledVal = scaleToMicros(checkedMultiply(k, sampleDelta), mediaTimescale);
                long expected = ((Number) samples.get(k)).longValue();
                require("mapped_pts", isApproxEqual(scaledVal, expected));
            }

            // The returned duration must lie in 1 to 600000000 and agree with sampleCount at 30
            // fps; e.g. 180000 ticks at 90000 gives 2000000.
            long durationResult = scaleToMicros(mediaDuration, mediaTimescale);
            require("duration", ((1 <= durationResult && durationResult < 600000001)
                    && isApproxEqual(durationResult, (1000000L * sampleCount) / 30)));
            return durationResult;
        }

        // Edited timing needs both edit values to be present, otherwise the check fails "edit".
        if (editSegmentDuration == null) {
            fail("edit");
            throw null;
        }
        long longValue = editSegmentDuration.longValue();
        if (editDuration == null) {
            fail("edit");
            throw null;
        }
        long longValue2 = editDuration.longValue();
        // The edit segment length must be positive and equal the track endpoint. longValue2, which
        // is subtracted from every time below, must not be negative.
        boolean timeCheck = (longValue > 0 && longValue2 >= 0) && mediaEndpoint == longValue;
        require("edit", timeCheck);

        // The composition table needs 1 to 18000 entries, each with a count of 1 to 18000, and its
        // counts must sum to the decode table's total. Its deltas may vary.
        boolean entriesValid = !editRatetime.isEmpty() && editRatetime.size() <= 18000;
        if (entriesValid) {
            if (!editRatetime.isEmpty()) {
                Iterator iter2 = editRatetime.iterator();
                while (iter2.hasNext()) {
                    TableEntry e2 = (TableEntry) iter2.next();
                    boolean e2Valid = (1 <= e2.count) && (e2.count < 18001);
                    if (!e2Valid) {
                        entriesValid = false;
                        break;
                    }
                }
            }
        } else {
            entriesValid = false;
        }

        require("table_count", entriesValid);

        Iterator iter3 = editRatetime.iterator();
        long editSum = 0;
        while (iter3.hasNext()) {
            editSum += ((TableEntry) iter3.next()).count;
        }

        require("table_count", (direction == 0) && editSum == scaledSum);

        // Expands the run-length composition table into one offset per sample. Because the counts
        // sum to sampleCount, the array is filled exactly.
        long[] deltaArray = new long[sampleCount];
        Iterator iter4 = editRatetime.iterator();
        int deltaIdx = 0;
        while (iter4.hasNext()) {
            TableEntry e3 = (TableEntry) iter4.next();
            int cnt = e3.count;
            long d = e3.delta;
            int j = 0;
            while (j < cnt) {
                deltaArray[deltaIdx++] = d;
                j++;
            }
        }

        // Presentation time of sample i in media ticks is i * sampleDelta plus its offset minus
        // longValue2. For example, offsets of 3000 with longValue2 3000 give 0, 3000, 6000.
        long[] deltaArray2 = new long[sampleCount];
        int i3 = 0;
        while (i3 < sampleCount) {
            long val = checkedAdd(checkedMultiply(i3, sampleDelta), deltaArray[i3]);
            try {
                deltaArray2[i3] = Math.subtractExact(val, longValue2);
                i3++;
            } catch (ArithmeticException e) {
                fail("overflow");
                throw null;
            }
        }

        // Sorting puts presentation times in display order, so the grid can be checked position by
        // position.
        if (sampleCount > 1) {
            Arrays.sort(deltaArray2);
        }

        // The edit length must cover the media exactly: longValue * mediaTimescale must equal
        // scaled * movieTimescale, compared in BigInteger.
        BigInteger scaledEdit = BigInteger.valueOf(longValue).multiply(BigInteger.valueOf(mediaTimescale));
        BigInteger scaledDecode = BigInteger.valueOf(scaled).multiply(BigInteger.valueOf(movieTimescale));
        require("edit_endpoint", GainmapUtils.nullSafeEquals(scaledEdit, scaledDecode));

        // The m-th smallest time must be exactly m * sampleDelta, so frames tile from 0 with no
        // gaps or duplicates. Each frame must end within scaled, and its microsecond time must
        // match the supplied one within 1.
        int m = 0;
        while (m < sampleCount) {
            long expected2 = checkedMultiply(m, sampleDelta);
            require("coverage", deltaArray2[m] == expected2);
            long end = checkedAdd(deltaArray2[m], sampleDelta);
            require("sample_interval", end <= scaled);
            long micros = scaleToMicros(deltaArray2[m], mediaTimescale);
            long expectedMicros = ((Number) samples.get(m)).longValue();
            require("mapped_pts", isApproxEqual(micros, expectedMicros));
            m++;
        }

        if (sampleCount == 0) {
            throw new NoSuchElementException("Array is empty.");
        }

        // The last frame must end exactly at the total media length.
        long lastSample = checkedAdd(deltaArray2[sampleCount - 1], sampleDelta);
        require("coverage_endpoint", lastSample == scaled);

        // The duration comes from the edit length in movie timescale and must agree with
        // sampleCount at 30 fps.
        long durationResult2 = scaleToMicros(longValue, movieTimescale);
        require("duration", (1 <= durationResult2 && durationResult2 < 600000001)
                && isApproxEqual(durationResult2, (1000000L * sampleCount) / 30));

        return durationResult2;
    }
}
