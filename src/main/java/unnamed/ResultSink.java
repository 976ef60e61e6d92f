/*
 * Both methods default to doing nothing, so an implementation overrides only the call it handles.
 */
package unnamed;

/**
 * Takes the events delivered for one registered key, and the result of a connection step. A sink
 * ignores what it does not take.
 */
public interface ResultSink {
    default void deliver(DownloadEvent event) {
    }

    /** The result of binding to a service: code 0 is success. */
    default void onResult(ResultCode result) {
    }
}
