/*
 * Callback contract through which a failure is passed on as a Throwable.
 */
package unnamed;

/** Receives a failure reported through a bound member reference (SampleReaderAdapter case 0). */
public interface ProgressReporter {
    void reportError(Throwable error);
}
