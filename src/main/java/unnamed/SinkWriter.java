/*
 * Lets a setting apply itself to an OutputSink in a single call.
 */
package unnamed;

/** A setting that is applied to an output sink. */
public interface SinkWriter {
    void writeTo(OutputSink sink);
}
