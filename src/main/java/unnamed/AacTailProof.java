/*
 * An immutable value that records the measured tail of an AAC track: packet count, natural
 * duration and sample count, audible duration and padding samples. All five fields take part in
 * equals, hashCode and toString, so two instances are equal only when every number matches. The
 * two getters return the packet count and the natural sample count.
 */
package unnamed;

public final class AacTailProof {

    public final int getPacketCount() {
        return this.packetCount;
    }

    public final long getNaturalSamples() {
        return this.naturalSamples;
    }

    public final int packetCount;
    public final long naturalDurationUs;
    public final long naturalSamples;
    public final long audibleDurationUs;
    public final int paddingSamples;

    public AacTailProof(int packetCount, long naturalDurationUs, long naturalSamples, long audibleDurationUs, int paddingSamples) {
        this.packetCount = packetCount;
        this.naturalDurationUs = naturalDurationUs;
        this.naturalSamples = naturalSamples;
        this.audibleDurationUs = audibleDurationUs;
        this.paddingSamples = paddingSamples;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AacTailProof)) {
            return false;
        }
        AacTailProof other = (AacTailProof) obj;
        if (this.packetCount != other.packetCount) {
            return false;
        }
        if (this.naturalDurationUs != other.naturalDurationUs) {
            return false;
        }
        if (this.naturalSamples != other.naturalSamples) {
            return false;
        }
        if (this.audibleDurationUs != other.audibleDurationUs) {
            return false;
        }
        return this.paddingSamples == other.paddingSamples;
    }

    @Override
    public final int hashCode() {
        // The hash starts with packetCount times 31, then HashUtil.hashStep folds in each of the
        // three longs in turn, and paddingSamples is added last with no final multiply. The set of
        // fields folded in here must stay the same as the set compared in equals.
        int result = Integer.hashCode(this.packetCount) * 31;
        result = HashUtil.hashStep(this.naturalDurationUs, result, 31);
        result = HashUtil.hashStep(this.naturalSamples, result, 31);
        result = HashUtil.hashStep(this.audibleDurationUs, result, 31);
        return Integer.hashCode(this.paddingSamples) + result;
    }

    @Override
    public final String toString() {
        // The printed label is SourceAacTailProof, not the class name, so searches in logs need
        // that prefix.
        StringBuilder builder = new StringBuilder("SourceAacTailProof(packetCount=");
        builder.append(this.packetCount);
        builder.append(", naturalDurationUs=");
        builder.append(this.naturalDurationUs);
        // One call writes the naturalSamples label, its value and the label that follows, which
        // leaves the builder ready for the audibleDurationUs value.
        HashUtil.appendField(builder, ", naturalSamples=", this.naturalSamples, ", audibleDurationUs=");
        builder.append(this.audibleDurationUs);
        builder.append(", paddingSamples=");
        builder.append(this.paddingSamples);
        builder.append(')');
        return builder.toString();
    }
}
