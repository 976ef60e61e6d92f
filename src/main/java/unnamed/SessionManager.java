/*
 * Holds one EventQueue in a public field that callers may replace.
 */
package unnamed;

/** Keeps the queue that scheduled session events go to. */
public final class SessionManager {
    public EventQueue queue;

    public SessionManager(EventQueue queue) {
        this.queue = queue;
    }
}
