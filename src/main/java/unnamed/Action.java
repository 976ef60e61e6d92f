/*
 * A single scoring method lets encoder selection compare codecs by one integer each.
 */
package unnamed;

import android.media.MediaCodecInfo;

/**
 * Scores how far a codec is from what is wanted; 0 is a full match and Integer.MAX_VALUE means the
 * codec cannot serve at all. Encoders are picked by the lowest score.
 */
public interface Action {
    int score(MediaCodecInfo codecInfo);
}
