// Stand-in for media3 Transformer's MuxerWrapper state (the muxer watchdog's view), which no registry serves: holds the called fields only.
package unnamed;

public final class MuxerState {
    /** How long the muxer may go without writing a sample before the export aborts. */
    public long timeoutMs;
    /** The muxer in use, or null before it is made. */
    public MuxerWriter writer;
    /** Gets the abort error when no muxer is there to take it. */
    public Listener errorReporter;

    public interface Listener {
        void report(ProfileBuilder result, ExportException error);
    }
}
