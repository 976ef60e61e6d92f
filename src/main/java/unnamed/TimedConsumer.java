/*
 * A single-method callback that receives a time together with the reader holding its data.
 */
package unnamed;

/** Takes the data an AtomReader holds for a given time (in microseconds). */
public interface TimedConsumer {
    void consume(long timeUs, AtomReader reader);
}
