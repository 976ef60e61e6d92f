/*
 * Callback for a single reported Exception; the implementer decides what the failure means.
 */
package unnamed;

/** Receives a failure reported through a bound member reference (SampleReaderAdapter's last case). */
public interface ExceptionListener {
    void onException(Exception exception);
}
