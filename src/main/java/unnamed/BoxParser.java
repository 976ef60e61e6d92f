/*
 * A holder that cannot be instantiated, for Result, which bundles everything read from an MP4
 * file's AAC track into one set of final fields. The config array and the packet list are stored
 * as passed, not copied, so callers must not change them afterwards.
 */
package unnamed;

import java.util.List;

/** What reading an AAC presentation from an MP4 file yields (Assertions.readAacPresentation). */
public final class BoxParser {
    private BoxParser() {
    }

    /**
     * The audio track's ID, its length in media ticks and in microseconds, its AudioSpecificConfig,
     * each packet's place in the file, and the edit (null when the track has none).
     */
    public static final class Result {
        public final long trackId;
        public final long mediaDuration;
        public final long mediaDurationUs;
        public final byte[] audioConfig;
        public final List<PacketRange> packets;
        public final TrimInfo trim;

        public Result(long trackId, long mediaDuration, long mediaDurationUs, byte[] audioConfig,
                List<PacketRange> packets, TrimInfo trim) {
            this.trackId = trackId;
            this.mediaDuration = mediaDuration;
            this.mediaDurationUs = mediaDurationUs;
            this.audioConfig = audioConfig;
            this.packets = packets;
            this.trim = trim;
        }
    }
}
