/*
 * The two ways of timing samples, chosen separately for each video track.
 */
package unnamed;

/**
 * How a video track's samples are timed: by decode times only, or through an edit list and
 * composition offsets.
 */
public enum TimingMode {
    DECODE_ONLY,
    EDIT_COMPOSITION
}
