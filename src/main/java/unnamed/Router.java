/*
 * A single-method hand-off: implementations accept an arbitrary message object for delivery to the
 * routing thread.
 */
package unnamed;

/** Hands messages to the thread that routes them. */
public interface Router {
    void post(Object message);
}
