/*
 * Lets codec selection compare MediaCodecInfo candidates by how closely they support the wanted
 * bitrate.
 */
package unnamed;

import android.media.MediaCodecInfo;

/** How far a codec's supported bitrates are from the bitrate wanted (0 when it supports it). */
public interface BitrateScorer {
    int getBitrateDistance(MediaCodecInfo codecInfo);
}
