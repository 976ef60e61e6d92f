/*
 * A callback that rates a MediaCodecInfo with an integer score for codec choice.
 */
package unnamed;

import android.media.MediaCodecInfo;

/** Scores a codec for a request: higher is better, negative rejects it. */
public interface MatcherCallback {
    int matchCodec(MediaCodecInfo codecInfo);
}
