/*
 * A buffer subclass that adds two mutable timestamps and passes 1 to DecoderInputBuffer's
 * constructor.
 */
package unnamed;

/**
 * An input buffer holding one metadata sample: presentationUs is the sample's time and startUs
 * the offset of the stream's subsamples, used to line its timestamps up with the sample times.
 */
public final class InputPacket extends DecoderInputBuffer {
    public long presentationUs;
    public long startUs;

    public InputPacket() {
        super(1);
    }
}
