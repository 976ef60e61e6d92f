/*
 * Immutable value holding a source's duration, display size, rotation and audio flag, with
 * equality and hashing over all five fields. Only duration and display size are exposed through
 * MediaInfo. validate reports a decode_failed error when any field is out of range.
 */
package unnamed;

public final class SourceInfo implements MediaInfo {
    public final long durationUs;
    public final int displayWidth;
    public final int displayHeight;
    public final int rotationDegrees;
    public final boolean hasAudio;

    @Override
    public final Long getDurationUs() {
        // The primitive is boxed to match the interface's Long return type, and the two Integer
        // getters below are boxed the same way.
        return this.durationUs;
    }

    @Override
    public final Integer getDisplayWidth() {
        return this.displayWidth;
    }

    @Override
    public final Integer getDisplayHeight() {
        return this.displayHeight;
    }

    public final void validate() {
        long j = this.durationUs;
        // Duration must be at least 1 and below 2^53, the range in which a double represents every
        // integer exactly. Width and height must be positive, and rotation must be 0, 90, 180 or
        // 270, so a rotation of 45 is rejected.
        if (1 <= j && j < 9007199254740992L && this.displayWidth > 0 && this.displayHeight > 0 && SetUtils.setOf(new Integer[]{0, 90, 180, 270}).contains(Integer.valueOf(this.rotationDegrees))) {
            return;
        }
        // Reached only when one of the checks above fails.
        ErrorReporter.reportError(0, "decode_failed", "Invalid actual source metadata");
    }

    public SourceInfo(long durationUs, int width, int height, int rotationDegrees, boolean hasAudio) {
        this.durationUs = durationUs;
        this.displayWidth = width;
        this.displayHeight = height;
        this.rotationDegrees = rotationDegrees;
        this.hasAudio = hasAudio;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceInfo)) {
            return false;
        }
        SourceInfo dataSource = (SourceInfo) other;
        if (this.durationUs != dataSource.durationUs) {
            return false;
        }
        if (this.displayWidth != dataSource.displayWidth) {
            return false;
        }
        if (this.displayHeight != dataSource.displayHeight) {
            return false;
        }
        if (this.rotationDegrees != dataSource.rotationDegrees) {
            return false;
        }
        return this.hasAudio == dataSource.hasAudio;
    }

    @Override
    public final int hashCode() {
        // Folds duration, width, height and rotation with factor 31, then adds the boolean's hash.
        // Because it uses the same fields as equals, equal objects hash equally.
        return Boolean.hashCode(this.hasAudio) + HashUtils.combineHash(this.rotationDegrees, HashUtils.combineHash(this.displayHeight, HashUtils.combineHash(this.displayWidth, Long.hashCode(this.durationUs) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "SourceInfo(durationUs=" + this.durationUs + ", displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", rotationDegrees=" + this.rotationDegrees + ", hasAudio=" + this.hasAudio + ")";
    }
}
