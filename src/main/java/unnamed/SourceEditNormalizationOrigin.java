/*
 * Record of how an editing copy was derived from a source file, holding durations, frame counts
 * and rotation. validate() checks every range and the consistency between fields. Any failed check
 * falls through to ErrorReporter.report with "invalid_argument". equals, hashCode and toString
 * cover every constructor argument but leave out exact.
 */
package unnamed;

import java.util.regex.Pattern;

public final class SourceEditNormalizationOrigin {
    public final String sourceId;
    public final Cache original;
    public final long sourceVideoDurationUs;
    public final long sourceAudioDurationUs;
    public final long targetDurationUs;
    public final int inputFrames;
    public final int outputFrames;
    public final int duplicateSelections;
    public final int unselectedSourceFrames;
    public final boolean hasAudio;
    /** The same as hasAudio: the audio was copied exactly. */
    public final boolean exact;
    public final int rotationDegrees;

    public SourceEditNormalizationOrigin(String sourceId, Cache original, long sourceVideoDurationUs, long sourceAudioDurationUs, long targetDurationUs, int inputFrames, int outputFrames, int duplicateSelections, int unselectedSourceFrames, boolean hasAudio, int rotationDegrees) {
        this.sourceId = sourceId;
        this.original = original;
        this.sourceVideoDurationUs = sourceVideoDurationUs;
        this.sourceAudioDurationUs = sourceAudioDurationUs;
        this.targetDurationUs = targetDurationUs;
        this.inputFrames = inputFrames;
        this.outputFrames = outputFrames;
        this.duplicateSelections = duplicateSelections;
        this.unselectedSourceFrames = unselectedSourceFrames;
        this.hasAudio = hasAudio;
        this.exact = hasAudio;
        this.rotationDegrees = rotationDegrees;
    }

    public final void validate() {
        // Besides the ranges, hasAudio must equal sourceAudioDurationUs > 0. Frame accounting must
        // balance: with 100 input frames, 10 unselected, 95 output and 5 duplicates, both sides
        // give 90. duplicateSelections and unselectedSourceFrames cannot exceed their totals.
        if (MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)
                && original.sizeBytes >= 1L && original.sizeBytes < 9007199254740992L
                && Pattern.compile("[0-9a-f]{64}").matcher(original.sha256).matches()
                && isSafePositiveDurationUs(sourceVideoDurationUs, 600000001L)
                && sourceAudioDurationUs >= 0L && sourceAudioDurationUs < 600000001L
                && hasAudio == (sourceAudioDurationUs > 0L)
                && inputFrames >= 1 && inputFrames <= 72000
                && outputFrames >= 1 && outputFrames <= 18000
                && duplicateSelections >= 0 && duplicateSelections <= outputFrames
                && unselectedSourceFrames >= 0 && unselectedSourceFrames <= inputFrames
                && outputFrames - duplicateSelections == inputFrames - unselectedSourceFrames) {
            // Output runs at 30 fps; the target may exceed the longest source track by at most one frame.
            long expectedDurationUs = outputFrames * 1000000L / 30L;
            // outputFrames is widened through the long literal, so 18000 frames give 600,000,000
            // µs with no overflow.
            long longestSourceDurationUs = Math.max(sourceVideoDurationUs, sourceAudioDurationUs);
            // Example: 90 output frames need a target of exactly 3,000,000 µs. A longest track of
            // 2,980,000 µs passes, since the gap of 20,000 is at most 33,333. A track of 3,010,000
            // µs fails, since the target is then below it.
            if (targetDurationUs == expectedDurationUs && targetDurationUs >= longestSourceDurationUs
                    && targetDurationUs - longestSourceDurationUs <= 33333L
                    && SetUtils.setOf(new Integer[]{0, 90, 180, 270}).contains(rotationDegrees)) {
                return;
            }
        }
        // Reached when any check above fails.
        ErrorReporter.report(0, "invalid_argument", "Invalid editing-copy provenance");
    }

    /**
     * True only for 1 ≤ j < j2, so the video duration must be between 1 and 600,000,000 µs
     * inclusive.
     */
    private static boolean isSafePositiveDurationUs(long j, long j2) {
        if (j >= 1) {
            if (j < j2) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceEditNormalizationOrigin)) {
            return false;
        }
        SourceEditNormalizationOrigin sourceEditNormalizationOrigin = (SourceEditNormalizationOrigin) other;
        // exact is not compared, because the constructor always sets it equal to hasAudio.
        if (!Equality.areEqual(this.sourceId, sourceEditNormalizationOrigin.sourceId) || !Equality.areEqual(this.original, sourceEditNormalizationOrigin.original) || this.sourceVideoDurationUs != sourceEditNormalizationOrigin.sourceVideoDurationUs || this.sourceAudioDurationUs != sourceEditNormalizationOrigin.sourceAudioDurationUs || this.targetDurationUs != sourceEditNormalizationOrigin.targetDurationUs || this.inputFrames != sourceEditNormalizationOrigin.inputFrames || this.outputFrames != sourceEditNormalizationOrigin.outputFrames || this.duplicateSelections != sourceEditNormalizationOrigin.duplicateSelections || this.unselectedSourceFrames != sourceEditNormalizationOrigin.unselectedSourceFrames || this.hasAudio != sourceEditNormalizationOrigin.hasAudio || this.rotationDegrees != sourceEditNormalizationOrigin.rotationDegrees) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = this.sourceId.hashCode() * 31;
        // Chains the fields in equals order with a multiplier of 31. original's hash is added to
        // the running sourceId term before the duration terms are mixed in.
        int hash = HashUtils.mixLong(this.sourceVideoDurationUs, (this.original.hashCode() + result) * 31, 31);
        hash = HashUtils.mixLong(this.sourceAudioDurationUs, hash, 31);
        hash = HashUtils.mixLong(this.targetDurationUs, hash, 31);
        hash = HashUtils.mixInt(this.inputFrames, hash, 31);
        hash = HashUtils.mixInt(this.outputFrames, hash, 31);
        hash = HashUtils.mixInt(this.duplicateSelections, hash, 31);
        hash = HashUtils.mixBoolean(HashUtils.mixInt(this.unselectedSourceFrames, hash, 31), 31, this.hasAudio);
        return Integer.hashCode(this.rotationDegrees) + hash;
    }

    public String toString() {
        return "SourceEditNormalizationOrigin(sourceId=" + this.sourceId + ", original=" + this.original + ", sourceVideoDurationUs=" + this.sourceVideoDurationUs + ", sourceAudioDurationUs=" + this.sourceAudioDurationUs + ", targetDurationUs=" + this.targetDurationUs + ", inputFrames=" + this.inputFrames + ", outputFrames=" + this.outputFrames + ", duplicateSelections=" + this.duplicateSelections + ", unselectedSourceFrames=" + this.unselectedSourceFrames + ", hasAudio=" + this.hasAudio + ", rotationDegrees=" + this.rotationDegrees + ")";
    }
}
