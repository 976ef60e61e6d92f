/*
 * Mutable holder that StreamState.getWindow fills and callers reuse from one call to the next. set
 * overwrites the uid, positions, duration, flags and period range, and it clears isPlaceholder. It
 * leaves manifest, presentationStartTimeMs and windowStartTimeMs untouched, so a reused instance
 * keeps those values from an earlier fill. equals and hashCode both take in all twelve instance
 * fields.
 */
package unnamed;

import java.util.Objects;

/**
 * A window of a timeline: the span of periods that can be played, its uid, default start
 * position, duration, whether it can be seeked or changes over time, and its period range.
 */
public final class TimelineWindow {
    /** The uid of the window of a single-window timeline. */
    public static final Object SINGLE_UID = new Object();

    public Object uid = SINGLE_UID;
    public Object manifest;
    /**
     * Both start times begin at the unset marker that StreamState also tests against.
     */
    public long presentationStartTimeMs = -9223372036854775807L;
    public long windowStartTimeMs = -9223372036854775807L;
    public boolean isSeekable;
    public boolean isDynamic;
    public boolean isPlaceholder;
    public long defaultPositionUs;
    /**
     * The duration is unset until set is called; StreamState's offset clamp is skipped while it
     * stays unset.
     */
    public long durationUs = -9223372036854775807L;
    /**
     * firstPeriodIndex and lastPeriodIndex are an inclusive range: getPeriodPosition can stop on
     * lastPeriodIndex but never moves past it.
     */
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long positionInFirstPeriodUs;

    /**
     * Returns this, so a caller can fill a window and use it in one expression.
     */
    public TimelineWindow set(Object uid, long defaultPositionUs, long durationUs, boolean isSeekable,
                       boolean isDynamic, int firstPeriodIndex, int lastPeriodIndex, long positionInFirstPeriodUs) {
        this.uid = uid;
        this.defaultPositionUs = defaultPositionUs;
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.firstPeriodIndex = firstPeriodIndex;
        this.lastPeriodIndex = lastPeriodIndex;
        this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        // set always describes a real window, so any placeholder mark left from an earlier use is
        // dropped.
        this.isPlaceholder = false;
        return this;
    }

    public long getDefaultPositionUs() {
        return defaultPositionUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long getDurationMs() {
        // Converts the microsecond duration with AudioConstants.usToMs.
        return AudioConstants.usToMs(durationUs);
    }

    public long getPositionInFirstPeriodUs() {
        return positionInFirstPeriodUs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TimelineWindow other = (TimelineWindow) obj;
        return Objects.equals(uid, other.uid) && Objects.equals(manifest, other.manifest)
            && presentationStartTimeMs == other.presentationStartTimeMs && windowStartTimeMs == other.windowStartTimeMs
            && isSeekable == other.isSeekable && isDynamic == other.isDynamic && isPlaceholder == other.isPlaceholder
            && defaultPositionUs == other.defaultPositionUs && durationUs == other.durationUs
            && firstPeriodIndex == other.firstPeriodIndex && lastPeriodIndex == other.lastPeriodIndex
            && positionInFirstPeriodUs == other.positionInFirstPeriodUs;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal windows get equal hashes.
        return Objects.hash(uid, manifest, presentationStartTimeMs, windowStartTimeMs, isSeekable, isDynamic, isPlaceholder,
            defaultPositionUs, durationUs, firstPeriodIndex, lastPeriodIndex, positionInFirstPeriodUs);
    }
}
