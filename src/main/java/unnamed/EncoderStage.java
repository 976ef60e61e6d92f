/*
 * Wraps a label, and toString returns the label itself. equals is not overridden, so stages
 * compare by identity.
 */
package unnamed;

/** A named stage of an export's encoder pipeline; the label names it in progress reports. */
public final class EncoderStage {
    public final String label;

    public EncoderStage(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
