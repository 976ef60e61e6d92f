/*
 * Only an integer scaling mode passes through it, and nothing comes back.
 */
package unnamed;

/** The output a decoder renders to; it takes the video scaling mode. */
public interface OutputSink {
    void setScalingMode(int scalingMode);
}
