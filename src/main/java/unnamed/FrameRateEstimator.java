package unnamed;

public final class FrameRateEstimator {
    public final CallbackHolder listener;
    /**
     * Counts consecutive timestamps processed while recentWindow is not stable; reset to 0
     * whenever it is stable.
     */
    public int frameCount;
    public boolean waitingForSwitch;
    public FrameIntervalWindow recentWindow;
    public FrameIntervalWindow sampleWindow;
    public long lastTimestamp;
    public float lastEstimate;
    public float lastReported;
    public long updateCount;

    public FrameRateEstimator(CallbackHolder listener) {
        this.listener = listener;
        recentWindow = new FrameIntervalWindow();
        sampleWindow = new FrameIntervalWindow();
        // Sentinel for no previous timestamp; -1 estimates mean no rate has been derived or
        // reported.
        lastTimestamp = -9223372036854775807L;
        lastEstimate = -1.0f;
        lastReported = -1.0f;
    }

    /**
     * Mean matched interval, for example 1_000_000_000 ns over 30 matched frames gives 33_333_333;
     * the sentinel means no stable cadence.
     */
    public final long getFrameDuration() {
        if (recentWindow.isStable()) {
            long matched = recentWindow.matchedFrames;
            if (matched == 0) {
                return 0L;
            }
            return recentWindow.matchedDuration / matched;
        }
        return -9223372036854775807L;
    }

    public final void onTimestamp(long timestamp) {
        // A repeated timestamp is ignored, so it neither counts as a frame nor adds a zero
        // interval.
        if (timestamp == lastTimestamp) {
            return;
        }
        updateCount += 1L;
        recentWindow.onNextFrame(timestamp);
        if (recentWindow.isStable()) {
            waitingForSwitch = false;
        }
        else {
            // Without a previous timestamp there is nothing to seed the candidate window with.
            if (this.lastTimestamp != -9223372036854775807L) {
                if (waitingForSwitch) {
                    FrameIntervalWindow sampleWindow = this.sampleWindow;
                    boolean lastMatched;
                    if (sampleWindow.frameTotal == 0L) {
                        lastMatched = false;
                    }
                    else {
                        // matches is a 15-slot ring indexed by frame number; this reads the flag
                        // of the most recently added frame.
                        lastMatched = sampleWindow.matches[(int)((sampleWindow.frameTotal - 1L) % 15L)];
                    }
                    if (lastMatched) {
                        sampleWindow.reset();
                        sampleWindow.onNextFrame(this.lastTimestamp);
                    }
                }
                else {
                    // On the first unstable frame the candidate restarts from the previous
                    // timestamp, so it includes the interval ending at this one.
                    sampleWindow.reset();
                    sampleWindow.onNextFrame(this.lastTimestamp);
                }
                waitingForSwitch = true;
                this.sampleWindow.onNextFrame(timestamp);
            }
        }
        if (waitingForSwitch) {
            final FrameIntervalWindow sampleWindow;
            if (this.sampleWindow.isStable()) {
                final FrameIntervalWindow recentWindow = this.recentWindow;
                // Swapping rather than copying lets the old recent window be reused as the next
                // candidate.
                this.recentWindow = this.sampleWindow;
                sampleWindow = recentWindow;
                this.sampleWindow = sampleWindow;
                waitingForSwitch = false;
            }
        }
        lastTimestamp = timestamp;
        int frameCount;
        if (recentWindow.isStable()) {
            frameCount = 0;
        }
        else {
            frameCount = this.frameCount + 1;
        }
        this.frameCount = frameCount;
        notifyRateChanged();
    }

    public final void notifyRateChanged() {
        final boolean stable = recentWindow.isStable();
        float lastEstimate;
        if (stable) {
            final long matched = recentWindow.matchedFrames;
            long frameDuration;
            if (matched == 0) {
                frameDuration = 0L;
            }
            else {
                frameDuration = recentWindow.matchedDuration / matched;
            }
            // Frames per second from nanoseconds per frame: 33_333_333 ns gives about 30.0.
            lastEstimate = (float)(1.0E9 / frameDuration);
        }
        else {
            lastEstimate = this.lastEstimate;
        }
        if (lastEstimate != this.lastReported) {
            boolean shouldReport;
            if (lastEstimate == -1.0f || this.lastReported == -1.0f) {
                // Losing the rate is only reported after 30 unmatched frames
                shouldReport = !(lastEstimate == -1.0f && frameCount < 30);
            }
            else {
                float threshold = 1.0f;
                // The threshold is 1 fps, tightened to 0.1 once the stable window covers at least
                // 5e9 ns of matched frames; a move from 30.0 to 29.95 is reported only then.
                if (stable && recentWindow.matchedDuration >= 5000000000L) {
                    threshold = 0.1f;
                }
                shouldReport = (Math.abs(lastEstimate - this.lastReported) >= threshold);
            }
            if (shouldReport) {
                this.lastReported = lastEstimate;
                final CallbackHolder listener = this.listener;
                // For kind 5 the target is a FrameTimelineHolder; every other kind treats it as a
                // VideoRendererBase, whose timeline is updated before the renderer is told about
                // the change.
                switch (listener.kind) {
                    default: {
                        final VideoRendererBase renderer = (VideoRendererBase)listener.target;
                        final FrameTimeline displaySurfaceTimeline = renderer.timelineHolder.timeline;
                        if (displaySurfaceTimeline.frameRate != lastEstimate) {
                            displaySurfaceTimeline.frameRate = lastEstimate;
                            displaySurfaceTimeline.update(false);
                        }
                        renderer.onFrameRateChanged(renderer.renderState);
                        break;
                    }
                    case 5: {
                        final FrameTimeline timeline = ((FrameTimelineHolder)listener.target).timeline;
                        if (timeline.frameRate != lastEstimate) {
                            timeline.frameRate = lastEstimate;
                            timeline.update(false);
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }
}
