/*
 * The incoming call arrives as a FrameSizeController, and every reply goes through result.
 */
package unnamed;

/** Handles one method call that arrives from the other side, answering through result. */
public interface CallableTask {
    void handleCommand(FrameSizeController call, ResultCallback result);
}
