/*
 * A holder for the reporter that failures are passed to; the sink itself keeps only that
 * reference.
 */
package unnamed;

/** Where errors go: reporter is told of each. */
public final class ErrorSink {
    /** Told of errors. */
    public interface Reporter {
        void report(ErrorInfo error);
    }

    public final Reporter reporter;

    public ErrorSink(Reporter reporter) {
        this.reporter = reporter;
    }
}
