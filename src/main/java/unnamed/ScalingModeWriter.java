/*
 * Command object that replays one stored scaling mode onto any OutputSink. The same instance can
 * be written to several sinks.
 */
package unnamed;

public final class ScalingModeWriter implements SinkWriter {

    public final int value;

    public ScalingModeWriter(int value) {
        this.value = value;
    }

    /**
     * Forwards the stored value unchanged to setScalingMode; no range check happens here.
     */
    @Override
    public final void writeTo(OutputSink sink) {
        sink.setScalingMode(this.value);
    }
}
