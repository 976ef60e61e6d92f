/*
 * Contract for a timed source that reports liveness, position and duration, seeks, and tries
 * reads.
 */
package unnamed;

public interface TimestampProvider {
    boolean isLive();

    void seekToUs(long positionUs);

    long getDurationUs();

    long getPositionUs();

    boolean tryRead(ReadRequest readRequest);
}
