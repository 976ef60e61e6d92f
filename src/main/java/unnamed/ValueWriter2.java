package unnamed;

public final class ValueWriter2 implements SinkWriter {

    public final int value;

    public ValueWriter2(int value) {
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
