// Stand-in for media3 CompositionPlayer's sequence lookups (which edited item a period plays and its offset to composition time), which no registry serves.
package unnamed;

public final class TimelineUtil {
    private TimelineUtil() {
    }

    /**
     * The edited clip the period plays. The composition timeline keeps each clip as the manifest
     * of the window the period belongs to.
     */
    public static EditedClip buildRangeFor(StreamState timeline, MediaPeriodId mediaPeriodId) {
        Period period = timeline.getPeriodByUid(mediaPeriodId.periodUid, new Period());
        TimelineWindow window = timeline.getWindow(period.windowIndex, new TimelineWindow());
        return (EditedClip) window.manifest;
    }

    /**
     * The offset from the renderer's stream time to composition time: the durations of the periods
     * before this one, minus the stream offset.
     */
    public static long getDurationMinus(StreamState timeline, MediaPeriodId mediaPeriodId, long offsetUs) {
        int periodIndex = timeline.getIndexOfPeriod(mediaPeriodId.periodUid);
        Period period = new Period();
        long startUs = 0;
        for (int i = 0; i < periodIndex; i++) {
            startUs += timeline.getPeriod(i, period).durationUs;
        }
        return startUs - offsetUs;
    }
}
