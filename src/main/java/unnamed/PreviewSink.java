/*
 * Preview target with two operations: attach a ResponseStatus, and close.
 */
package unnamed;

public interface PreviewSink {
    void attach(ResponseStatus respPromise);

    void close();
}
