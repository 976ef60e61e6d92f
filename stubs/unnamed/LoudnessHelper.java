// Stand-in for media3's LoudnessCodecController (androidx.media3.exoplayer.mediacodec), as the code names it.
package unnamed;

/** Loudness control attached to a codec configuration; no member is called here. */
public class LoudnessHelper {
}
