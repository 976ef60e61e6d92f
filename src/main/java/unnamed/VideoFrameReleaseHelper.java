/*
 * Decides, for each decoded video frame, which numeric action code to return. When a frame is to
 * be shown, it also computes the frame's release time in nanoseconds, smoothing against an anchor
 * frame and snapping to the sampled display vsync. getFrameReleaseAction reads state set by the
 * other methods: start marks playback as running and starts vsync sampling, setSurface and
 * setPlaybackSpeed update the shared FrameTimeline, reset and setFrameRateStrategy adjust
 * playbackState, and enableJoining with shouldWaitForJoining manages a wall-clock joining
 * deadline. Time is read from SystemClock and System.nanoTime, and the clock field is only
 * null-checked.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Surface;

public final class VideoFrameReleaseHelper {
    public final FrameDropPolicy dropPolicy;
    /**
     * Milliseconds that enableJoining adds to the current elapsed realtime; zero or a negative
     * value means no deadline.
     */
    public final long joiningDeadlineMs;
    public boolean joiningEnabled;
    public long joiningStartTime;
    public long joiningDeadline;
    /**
     * Selects the first-frame rule in getFrameReleaseAction (values 0 to 3); reset and setSurface
     * lower it to at most 1.
     */
    public int playbackState;
    public float playbackSpeed;
    public boolean hasSurface;
    public boolean forceFrameDrop;
    public boolean started;
    /**
     * Position recorded on the first call after start, used later to tell whether the playback
     * position has moved since.
     */
    public long pendingFrameTime;
    public final FrameTimeline timeline;
    public Clock clock;
    public final boolean releaseTimelineEnabled;

    public VideoFrameReleaseHelper(Context context, FrameDropPolicy dropPolicy, long joiningDeadlineMs) {
        this.dropPolicy = dropPolicy;
        this.joiningDeadlineMs = joiningDeadlineMs;
        this.timeline = new FrameTimeline(context);
        this.playbackState = 0;
        // Long.MIN_VALUE + 1 is the unset marker for times throughout this class.
        this.pendingFrameTime = -9223372036854775807L;
        this.joiningDeadline = -9223372036854775807L;
        this.playbackSpeed = 1.0f;
        this.clock = Clock.DEFAULT;
        this.releaseTimelineEnabled = true;
    }

    public void enableJoining(boolean enabled) {
        long currentMonotonicTf;
        this.joiningEnabled = enabled;
        long timeoutMs = this.joiningDeadlineMs;
        // For example, an elapsed realtime of 10,000 ms and a 500 ms timeout give a deadline of
        // 10,500 ms.
        if (timeoutMs > 0L) {
            this.clock.getClass();
            currentMonotonicTf = SystemClock.elapsedRealtime() + timeoutMs;
        } else {
            currentMonotonicTf = -9223372036854775807L;
        }
        this.joiningDeadline = currentMonotonicTf;
    }

    public void start() {
        this.started = true;
        this.clock.getClass();
        // Stored in microseconds so that state 3 can measure the time since start in the same unit
        // as earlyUs.
        this.joiningStartTime = AudioConstants.msToUs(SystemClock.elapsedRealtime());
        FrameTimeline frameTimeline = this.timeline;
        frameTimeline.started = true;
        frameTimeline.resetAdjustment();
        // The sampler is created at most once. If the display service is missing or Choreographer
        // fails, the sampler stays null and the flag still blocks later retries.
        if (!frameTimeline.vsyncSamplerInitialized) {
            VsyncSampler vsyncSampler = null;
            DisplayManager displayManager = (DisplayManager) frameTimeline.context.getSystemService("display");
            sampling:
            if (displayManager != null) {
                Choreographer instance;
                try {
                    instance = Choreographer.getInstance();
                } catch (RuntimeException e) {
                    ContextRunner.warn("VideoFrameReleaseHelper", "Vsync sampling disabled due to platform error", e);
                    break sampling;
                }
                // API 33 and later use a different sampler class.
                if (Build.VERSION.SDK_INT >= 33) {
                    vsyncSampler = new VsyncSamplerApi33(instance, displayManager);
                } else {
                    vsyncSampler = new VsyncSamplerLegacy(instance, displayManager);
                }
            }
            frameTimeline.vsyncSampler = vsyncSampler;
            frameTimeline.vsyncSamplerInitialized = true;
        }
        VsyncSampler vsyncSampler2 = frameTimeline.vsyncSampler;
        if (vsyncSampler2 != null) {
            vsyncSampler2.start();
        }
        frameTimeline.updateSurfaceFrameRate(false);
    }

    /**
     * Mapping: 0 sets state 1, 1 sets state 0, 2 caps the state at 2, and any other value raises a
     * no-branch-matched error; the timeline adjustment is reset only after a valid value.
     */
    public void setFrameRateStrategy(int i) {
        if (i == 0) {
            this.playbackState = 1;
        } else if (i == 1) {
            this.playbackState = 0;
        } else if (i == 2) {
            this.playbackState = Math.min(this.playbackState, 2);
        } else {
            ErrorReporter.throwNoWhenBranchMatched();
            return;
        }
        this.timeline.resetAdjustment();
    }

    public void reset() {
        this.timeline.resetAdjustment();
        this.pendingFrameTime = -9223372036854775807L;
        // For example, state 3 becomes 1, while 0 stays 0.
        this.playbackState = Math.min(this.playbackState, 1);
        this.joiningDeadline = -9223372036854775807L;
        this.forceFrameDrop = false;
    }

    public void setSurface(Surface surface) {
        boolean hasSurface = surface != null;
        this.hasSurface = hasSurface;
        this.forceFrameDrop = false;
        FrameTimeline frameTimeline = this.timeline;
        // The timeline is touched only when the surface instance changes; passing the same surface
        // leaves its frame rate alone.
        if (frameTimeline.surface != surface) {
            frameTimeline.clearSurfaceFrameRate();
            frameTimeline.surface = surface;
            frameTimeline.updateSurfaceFrameRate(true);
        }
        this.playbackState = Math.min(this.playbackState, 1);
    }

    public void setPlaybackSpeed(float speed) {
        // Speed must be positive; an unchanged value returns early without refreshing the surface
        // frame rate.
        Checks.checkTrue(speed > 0.0f);
        if (speed == this.playbackSpeed) {
            return;
        }
        this.playbackSpeed = speed;
        FrameTimeline frameTimeline = this.timeline;
        frameTimeline.playbackSpeed = speed;
        frameTimeline.updateSurfaceFrameRate(false);
    }

    public int getFrameReleaseAction(long presentationTimeUs, long positionUs, long elapsedRealtimeUs,
            long streamStartPositionUs, boolean isDecodeOnly, boolean isLastFrame, long frameDurationNs,
            long frameIndex, ReleaseTimes releaseTimes) {
        // releaseTimeNs stays unset on every return that comes before the release time is
        // computed.
        releaseTimes.earlyUs = -9223372036854775807L;
        releaseTimes.releaseTimeNs = -9223372036854775807L;
        boolean isStarted = this.started;
        if (isStarted && this.pendingFrameTime == -9223372036854775807L) {
            this.pendingFrameTime = positionUs;
        }
        // For example, a presentation time of 1,100,000 µs and a position of 1,000,000 µs at speed
        // 2.0 give 50,000 µs early. If 4,000 µs have passed since elapsedRealtimeUs was sampled,
        // the started branch lowers this to 46,000.
        long earlyUs = (long) (((double) (presentationTimeUs - positionUs)) / this.playbackSpeed);
        if (isStarted) {
            this.clock.getClass();
            earlyUs -= AudioConstants.msToUs(SystemClock.elapsedRealtime()) - elapsedRealtimeUs;
        }
        releaseTimes.earlyUs = earlyUs;
        // Decode-only frames that are not the last one return 3 before any surface or timing
        // logic.
        if (isDecodeOnly && !isLastFrame) {
            return 3;
        }
        // Without a surface the result is 4 if the policy says to ignore the frame, or 3 if
        // started and under 30 ms early; otherwise the frame is marked for forced drop and 5 is
        // returned.
        if (!this.hasSurface && this.releaseTimelineEnabled) {
            if (this.dropPolicy.shouldIgnoreFrame(earlyUs, positionUs, elapsedRealtimeUs, isLastFrame, true)) {
                return 4;
            }
            if (this.started && releaseTimes.earlyUs < 30000L) {
                return 3;
            }
            this.forceFrameDrop = true;
            return 5;
        } else if (!this.releaseTimelineEnabled) {
            this.forceFrameDrop = true;
        }
        boolean releaseFirstFrame;
        // While a joining deadline is pending and joining is not enabled, no first-frame release
        // happens.
        if (this.joiningDeadline != -9223372036854775807L && !this.joiningEnabled) {
            releaseFirstFrame = false;
        } else {
            // Per state: 0 releases once started, 1 always releases, and 2 releases once the
            // position reaches the stream start. State 3 releases only when started, the position
            // has moved since pendingFrameTime, and the drop policy forces release given earlyUs
            // and the time since start.
            int state = this.playbackState;
            if (state == 0) {
                releaseFirstFrame = this.started;
            } else if (state == 1) {
                releaseFirstFrame = true;
            } else if (state == 2) {
                releaseFirstFrame = positionUs >= streamStartPositionUs;
            } else if (state == 3) {
                this.clock.getClass();
                long elapsedSinceStartUs = AudioConstants.msToUs(SystemClock.elapsedRealtime()) - this.joiningStartTime;
                if (this.started) {
                    long lastPositionUs = this.pendingFrameTime;
                    releaseFirstFrame = lastPositionUs != -9223372036854775807L && lastPositionUs != positionUs
                            && this.dropPolicy.shouldForceRelease(earlyUs, elapsedSinceStartUs);
                } else {
                    releaseFirstFrame = false;
                }
            } else {
                ErrorReporter.throwNoWhenBranchMatched();
                return 0;
            }
        }
        if (releaseFirstFrame) {
            return 0;
        }
        // If not started, or if the position is unchanged since it was recorded, 5 is returned
        // without computing a release time.
        if (!this.started || positionUs == this.pendingFrameTime) {
            return 5;
        }
        this.clock.getClass();
        long nanoTime = System.nanoTime();
        FrameTimeline frameTimeline = this.timeline;
        // For example, an earlyUs of 46,000 gives a target 46,000,000 ns after now.
        long releaseTimeNs = releaseTimes.earlyUs * 1000L + nanoTime;
        long lastPresentationTimeUs = frameTimeline.lastPresentationTimeUs;
        // A new presentation time makes the previous frame the anchor, while a repeated one keeps
        // the current anchor.
        if (presentationTimeUs != lastPresentationTimeUs) {
            frameTimeline.anchorFrameIndex = frameTimeline.lastFrameIndex;
            frameTimeline.anchorReleaseTimeNs = frameTimeline.lastReleaseTimeNs;
            frameTimeline.anchorPresentationTimeUs = lastPresentationTimeUs;
            frameTimeline.anchorVsyncOffsetNs = frameTimeline.vsyncOffsetNs;
        }
        long anchorFrameIndex = frameTimeline.anchorFrameIndex;
        if (anchorFrameIndex != -1L) {
            float elapsedNs;
            float speed;
            // The expected time comes from the frame count when the frame duration is known, and
            // otherwise from the presentation time difference, scaled by speed in both cases. For
            // example, anchor frame 10, frame 13 and a duration of 16,666,667 ns at speed 1 give
            // 50,000,001 ns after the anchor's release.
            if (frameDurationNs != -9223372036854775807L) {
                elapsedNs = (frameIndex - anchorFrameIndex) * frameDurationNs;
                speed = frameTimeline.playbackSpeed;
            } else {
                elapsedNs = (presentationTimeUs - frameTimeline.anchorPresentationTimeUs) * 1000L;
                speed = frameTimeline.playbackSpeed;
            }
            long expectedReleaseTimeNs = frameTimeline.anchorReleaseTimeNs + (long) (elapsedNs / speed);
            // Within 20 ms of the expected time, the expected value replaces the target; a larger
            // jump discards the anchor through resetAdjustment.
            if (Math.abs(releaseTimeNs - expectedReleaseTimeNs) <= 20000000L) {
                releaseTimeNs = expectedReleaseTimeNs;
            } else {
                frameTimeline.resetAdjustment();
            }
        }
        // Recorded for the next call, which may promote this frame to anchor.
        frameTimeline.lastFrameIndex = frameIndex;
        frameTimeline.lastReleaseTimeNs = releaseTimeNs;
        frameTimeline.lastPresentationTimeUs = presentationTimeUs;
        VsyncSampler vsyncSampler = frameTimeline.vsyncSampler;
        if (vsyncSampler != null) {
            long sampledVsyncTimeNs = vsyncSampler.sampledVsyncTimeNs;
            long vsyncDurationNs = frameTimeline.vsyncSampler.vsyncDurationNs;
            // Example: with a sampled vsync at 0, a period of 16,000,000 and a target of
            // 40,000,000, the first candidate is 32,000,000. Since the target is past it, previous
            // becomes 32,000,000 and next becomes 48,000,000, each 8,000,000 away.
            if (sampledVsyncTimeNs != -9223372036854775807L && vsyncDurationNs != -9223372036854775807L) {
                // snap the release time to the nearest vsync
                long nextVsyncNs = (releaseTimeNs - sampledVsyncTimeNs) / vsyncDurationNs * vsyncDurationNs
                        + sampledVsyncTimeNs;
                long previousVsyncNs;
                if (releaseTimeNs <= nextVsyncNs) {
                    previousVsyncNs = nextVsyncNs - vsyncDurationNs;
                } else {
                    previousVsyncNs = nextVsyncNs;
                    nextVsyncNs += vsyncDurationNs;
                }
                long toNextNs = nextVsyncNs - releaseTimeNs;
                long fromPreviousNs = releaseTimeNs - previousVsyncNs;
                long difference = Math.abs(toNextNs - fromPreviousNs);
                // When the two gaps differ by under a quarter period, the bias is the anchor's
                // earlier bias or, if that is zero, a quarter period: minus when the next vsync is
                // closer, plus otherwise. Between a quarter and half a period the bias is cleared,
                // and beyond that the anchor's bias is reused. In the example the difference is 0
                // and there is no anchor bias, so the bias is +4,000,000.
                if (difference < vsyncDurationNs / 2L) {
                    long quarterVsyncNs = vsyncDurationNs / 4L;
                    if (difference < quarterVsyncNs) {
                        long anchorOffsetNs = frameTimeline.anchorVsyncOffsetNs;
                        if (anchorOffsetNs != 0L) {
                            frameTimeline.vsyncOffsetNs = anchorOffsetNs;
                        } else {
                            frameTimeline.vsyncOffsetNs = toNextNs < fromPreviousNs ? -quarterVsyncNs : quarterVsyncNs;
                        }
                    } else {
                        frameTimeline.vsyncOffsetNs = 0L;
                    }
                } else {
                    frameTimeline.vsyncOffsetNs = frameTimeline.anchorVsyncOffsetNs;
                }
                // Picks the previous vsync when the biased distance to the next one is at least
                // the distance from the previous one, then releases 80% of a period before it. In
                // the example 8,000,000 + 4,000,000 >= 8,000,000 selects 32,000,000, giving
                // 19,200,000.
                releaseTimeNs = (toNextNs + frameTimeline.vsyncOffsetNs >= fromPreviousNs ? previousVsyncNs : nextVsyncNs)
                        - vsyncDurationNs * 80L / 100L;
            }
        }
        releaseTimes.releaseTimeNs = releaseTimeNs;
        // earlyUs is recomputed from the snapped time so that the checks below use it.
        long adjustedEarlyUs = releaseTimes.earlyUs = (releaseTimeNs - nanoTime) / 1000L;
        // Same joining condition as above; a frame the policy drops during joining returns 3
        // instead of 2.
        boolean joining = this.joiningDeadline != -9223372036854775807L && !this.joiningEnabled;
        if (this.dropPolicy.shouldIgnoreFrame(adjustedEarlyUs, positionUs, elapsedRealtimeUs, isLastFrame, joining)) {
            return 4;
        }
        if (this.dropPolicy.shouldDropFrame(releaseTimes.earlyUs, elapsedRealtimeUs, isLastFrame)) {
            if (joining) {
                return 3;
            }
            return 2;
        }
        // Frames due within 50 ms return 1, and later ones return 5.
        if (releaseTimes.earlyUs <= 50000L) {
            return 1;
        }
        return 5;
    }

    /**
     * When the renderer is ready and either the state is 3 or a forced drop is pending without a
     * surface, the deadline is cleared and true is returned. Otherwise the result is true only
     * while an unexpired joining deadline is pending, and an expired one is cleared.
     */
    public boolean shouldWaitForJoining(boolean rendererReady) {
        if (!rendererReady || (this.playbackState != 3 && (!this.forceFrameDrop || (this.hasSurface && this.releaseTimelineEnabled)))) {
            if (this.joiningDeadline == -9223372036854775807L) {
                return false;
            }
            this.clock.getClass();
            if (SystemClock.elapsedRealtime() >= this.joiningDeadline) {
                this.joiningDeadline = -9223372036854775807L;
                return false;
            }
        } else {
            this.joiningDeadline = -9223372036854775807L;
        }
        return true;
    }
}
