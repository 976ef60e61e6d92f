/*
 * One callback per frame, carrying the player's AudioSource format and the platform MediaFormat
 * along with both timestamps.
 */
package unnamed;

import android.media.MediaFormat;

/**
 * Told about each video frame just before it is released to the output surface: its
 * presentation time, the system time it will be shown at, and its formats.
 */
public interface OutputSurface {
    void onFrame(long presentationTimeUs, long releaseTimeNs, AudioSource format, MediaFormat mediaFormat);
}
