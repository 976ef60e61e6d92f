/*
 * Pure static conversions; multiplyExact throws ArithmeticException on overflow, and the division
 * truncates.
 */
package unnamed;

/** Conversions between microseconds and sample counts at a sample rate (rounded down). */
public final class PlaybackUtil {
    private PlaybackUtil() {
    }

    public static long toSample(long timeUs, int sampleRate) {
        // For example 1000000 µs at 44100 Hz gives 44100 samples.
        return Math.multiplyExact(timeUs, (long) sampleRate) / 1000000L;
    }

    public static long toMicros(long sampleCount, int sampleRate) {
        return Math.multiplyExact(sampleCount, 1000000L) / sampleRate;
    }
}
