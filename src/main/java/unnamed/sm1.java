package unnamed;

/** Holds the frame timeline of a display surface. */
public final class sm1 {
    public FrameTimeline timeline;

    public sm1(FrameTimeline timeline) {
        this.timeline = timeline;
    }
}
