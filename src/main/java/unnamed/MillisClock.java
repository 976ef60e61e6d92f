/*
 * Single-method time source returning milliseconds from getCurrentTime.
 */
package unnamed;

/** A source of time in milliseconds (wall clock or uptime, by implementation). */
public interface MillisClock {
    long getCurrentTime();
}
