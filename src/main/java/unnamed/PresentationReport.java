/*
 * Immutable holder, read by SegmentPlanner, of one AAC track's data; the constructor checks
 * nothing and keeps every list and array by reference.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What SegmentPlanner reads from the single AAC track of an MP4 file: the AudioSpecificConfig
 * (config, also kept as codecSpecificData), the media timescale (timeBase) and the track's length
 * in samples, each packet's byte range and sample offset in the file, and the edit (editInfo;
 * null when the track has no edit list).
 */
public final class PresentationReport {
    public final byte[] config;
    public final byte[] codecSpecificData;
    public final long timeBase;
    public final long durationSamples;
    /**
     * packets and sampleOffsets are kept as passed; the constructor does not check that their
     * lengths match.
     */
    public final ArrayList packets;
    public final List sampleOffsets;
    /**
     * Null means no edit list, so readers must check before use.
     */
    public final FormatInfo editInfo;
    /**
     * Where the moov box starts, its size, whether it is the last box of the file, and the movie
     * timescale; used when an edit is written.
     */
    public final long moovOffset;
    public final long moovSize;
    public final boolean moovLast;
    /**
     * movieTimescale is the moov-level scale, separate from the track's timeBase in MP4; edit
     * durations and media times are counted in different units.
     */
    public final long movieTimescale;

    public PresentationReport(byte[] config, long timeBase, long durationSamples, ArrayList packets, List sampleOffsets,
            FormatInfo editInfo, long moovOffset, long moovSize, boolean moovLast, long movieTimescale) {
        this.config = config;
        // The same array as config, so a change made through either field shows in the other.
        this.codecSpecificData = config;
        this.timeBase = timeBase;
        this.durationSamples = durationSamples;
        this.packets = packets;
        this.sampleOffsets = sampleOffsets;
        this.editInfo = editInfo;
        this.moovOffset = moovOffset;
        this.moovSize = moovSize;
        this.moovLast = moovLast;
        this.movieTimescale = movieTimescale;
    }
}
