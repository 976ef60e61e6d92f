package unnamed;

/** Holds the frame timeline of a display surface. */
public final class FrameTimelineHolder {
    public FrameTimeline timeline;

    public FrameTimelineHolder(FrameTimeline timeline) {
        this.timeline = timeline;
    }
}
