// Stand-in for the media3 MediaSourceCaller a composite source hands its child (takes the child's timelines), which no registry serves.
package unnamed;

public final class PrepareAction {
    public final TimeShiftedSource source;
    public final StreamState transferListener;
    public final StreamState initialTimeline;
    /** The child's latest timeline. */
    public StreamState timeline;

    public PrepareAction(TimeShiftedSource source, StreamState transferListener, StreamState initialTimeline) {
        this.source = source;
        this.transferListener = transferListener;
        this.initialTimeline = initialTimeline;
    }

    public void onSourceInfoRefreshed(StreamState timeline) {
        this.timeline = timeline;
    }
}
