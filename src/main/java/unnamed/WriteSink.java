/*
 * A one-method callback through which a muxer writer reports an ExportException.
 */
package unnamed;

/** Where a muxer writer's failures go. */
public interface WriteSink {
    void fail(ExportException error);
}
