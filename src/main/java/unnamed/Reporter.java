/*
 * Timed messages are identified by an int what, and cancel and schedule take the same id.
 */
package unnamed;

/** Schedules and cancels timed messages by id. */
public interface Reporter {
    void cancel(int what);

    void schedule(int what, int delayMs);
}
