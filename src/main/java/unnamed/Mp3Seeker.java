package unnamed;

/**
 * A timestamp in nanoseconds, with an offset helper and a reported precision.
 */
public interface Mp3Seeker extends RandomAccessSource {
    long getNanos();

    long plusNanos(long nanos);

    int getPrecision();
}
