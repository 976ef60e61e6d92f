/*
 * Extends the seek source with a byte-position-to-time lookup, the data's end position and its
 * average bitrate.
 */
package unnamed;

/**
 * A seek map that also gives the time at a byte position, the end position of the data and the
 * average bitrate.
 */
public interface Mp3Seeker extends RandomAccessSource {
    long getDataEndPosition();

    long getTimeUs(long position);

    int getAverageBitrate();
}
