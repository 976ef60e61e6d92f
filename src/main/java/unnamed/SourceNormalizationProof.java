/*
 * Immutable value record of a source normalization. It holds the source video and audio durations,
 * the target duration, input and output frame counts, duplicate selections, unselected source
 * frames, whether audio is present and the rotation. Two instances are equal only when all nine
 * fields match, and hashCode and toString cover the same nine fields.
 */
package unnamed;

public final class SourceNormalizationProof {
    public final long sourceVideoDurationUs;
    public final long sourceAudioDurationUs;
    public final long targetDurationUs;
    public final int inputFrames;
    public final int outputFrames;
    public final int duplicateSelections;
    public final int unselectedSourceFrames;
    public final boolean hasAudio;
    public final int rotationDegrees;

    public SourceNormalizationProof(long sourceVideoDurationUs, long sourceAudioDurationUs, long targetDurationUs, int inputFrames, int outputFrames, int duplicateSelections, int unselectedSourceFrames, boolean hasAudio, int rotationDegrees) {
        this.sourceVideoDurationUs = sourceVideoDurationUs;
        this.sourceAudioDurationUs = sourceAudioDurationUs;
        this.targetDurationUs = targetDurationUs;
        this.inputFrames = inputFrames;
        this.outputFrames = outputFrames;
        this.duplicateSelections = duplicateSelections;
        this.unselectedSourceFrames = unselectedSourceFrames;
        this.hasAudio = hasAudio;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof SourceNormalizationProof))
            return false;
        SourceNormalizationProof other = (SourceNormalizationProof) object;
        // Plain primitive comparisons; no field can be null.
        if (sourceVideoDurationUs != other.sourceVideoDurationUs || sourceAudioDurationUs != other.sourceAudioDurationUs || targetDurationUs != other.targetDurationUs || inputFrames != other.inputFrames || outputFrames != other.outputFrames || duplicateSelections != other.duplicateSelections || unselectedSourceFrames != other.unselectedSourceFrames || hasAudio != other.hasAudio || rotationDegrees != other.rotationDegrees) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in declaration order with multiplier 31 through the HashUtils helpers.
        // Any new field must be added both here and in equals.
        int result = Long.hashCode(sourceVideoDurationUs) * 31;
        result = HashUtils.hashLong(sourceAudioDurationUs, result, 31);
        result = HashUtils.hashLong(targetDurationUs, result, 31);
        result = HashUtils.hashInt(inputFrames, result, 31);
        result = HashUtils.hashInt(outputFrames, result, 31);
        result = HashUtils.hashInt(duplicateSelections, result, 31);
        result = HashUtils.hashBoolean(HashUtils.hashInt(unselectedSourceFrames, result, 31), 31, hasAudio);
        // rotationDegrees is added last, with no further multiply.
        return Integer.hashCode(rotationDegrees) + result;
    }

    @Override
    public final String toString() {
        // startDescription takes the class prefix, the first value and the next label. Each
        // following append then supplies that label's value and the label after it.
        StringBuilder sb = HashUtils.startDescription(sourceVideoDurationUs, "SourceNormalizationProof(sourceVideoDurationUs=", ", sourceAudioDurationUs=");
        sb.append(sourceAudioDurationUs);
        HashUtils.appendDescription(sb, ", targetDurationUs=", targetDurationUs, ", inputFrames=");
        sb.append(inputFrames);
        sb.append(", outputFrames=");
        sb.append(outputFrames);
        sb.append(", duplicateSelections=");
        sb.append(duplicateSelections);
        sb.append(", unselectedSourceFrames=");
        sb.append(unselectedSourceFrames);
        sb.append(", hasAudio=");
        sb.append(hasAudio);
        sb.append(", rotationDegrees=");
        sb.append(rotationDegrees);
        sb.append(")");
        return sb.toString();
    }
}
