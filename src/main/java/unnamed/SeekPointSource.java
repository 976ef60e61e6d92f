/*
 * Single-method lookup mapping a time in microseconds to its surrounding seek points.
 */
package unnamed;

/**
 * Something that answers the seek points for a time.
 */
public interface SeekPointSource {
    SeekPoints getSeekPoints(long timeUs);
}
