/*
 * Turns an AudioTrack's playback state into frame counts and microsecond positions.
 * getPlaybackPositionUs polls the unsigned 32-bit playback head at most once per 5 ms, widens it
 * to 64 bits by counting wraps and folding in flagged resets, and on API 29 and below holds its
 * last value while the head reads zero during playback. Once stopTimeUs is set, positions are
 * instead extrapolated from basePosition by elapsed time scaled by playbackSpeed and capped at
 * maxPositionUs. getEstimatedPositionUs picks between these frame counts and a caller-supplied
 * estimate according to mode, then removes positionOffsetUs. maybeReportLatency posts a start
 * time, at most once per pending delay.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;

import java.lang.reflect.Method;

public final class AudioTimestampTracker {
    public final AudioTrack audioTrack;
    public long basePosition;
    public final long bufferDurationUs;
    /**
     * Sum of head values seen just before flagged resets, so the reported position keeps rising
     * after the head restarts from zero.
     */
    public long headPositionOffset;
    /**
     * Times the head went backwards with no reset flagged; each one adds 2^32 frames.
     */
    public long headWrapCount;
    /**
     * elapsedRealtime of the last poll; a call within 5 ms of it returns the cached head instead
     * of reading the track.
     */
    public long lastPollTimeMs;
    public long lastStreamPosition;
    public long lastSuppressedTimeUs;
    public int mode;
    public long pendingDelayTimeUs;
    public float playbackSpeed;
    public long positionOffsetUs;
    /**
     * Last unsigned head value read, from 0 to 4294967295.
     */
    public long previousHeadPosition;
    public int sampleCount;
    /**
     * The poll time at which a zero head during playback was first seen; unset again once the head
     * reads non-zero or the track is not playing.
     */
    public long stallStartTimeUs;
    /**
     * While unset, positions come from the head; once set, getTimestampPositionUs extrapolates
     * from it and basePosition.
     */
    public long stopTimeUs;
    public long streamOffset;
    public final TypedHolder listener;
    public final AudioPositionTracker timestampPoller;
    public final Clock clock;
    public final long[] latencyHistory;
    public long lastProbeTimeUs;
    public long maxPositionUs;
    public final boolean encoded;
    public boolean headResetPending;
    public long lastPositionUpdateUs;
    public final int sampleRate;
    public Method getLatencyMethod;
    /** System time (us) of the last smoothed position, unset before the first. */
    public long lastPositionSystemTimeUs = -9223372036854775807L;
    public long lastPositionUs;

    // As a wrapper of AudioTrack.getTimestamp: the timestamp last read, and the 64-bit frame
    // position built from its 32-bit raw position (wraps counted, resets accumulated).
    public final AudioTimestamp audioTimestamp = new AudioTimestamp();
    public long lastRawPosition;
    public long accumulatedRawPosition;
    public boolean expectPositionReset;
    public long wrapCount;
    public long positionFrames;

    /** A timestamp reader of audioTrack only. */
    public AudioTimestampTracker(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        this.listener = null;
        this.clock = Clock.DEFAULT;
        this.timestampPoller = null;
        this.latencyHistory = new long[10];
        this.sampleRate = audioTrack.getSampleRate();
        this.encoded = false;
        this.bufferDurationUs = -9223372036854775807L;
        this.stopTimeUs = -9223372036854775807L;
        this.pendingDelayTimeUs = -9223372036854775807L;
    }

    /** Playback reached the end of what was written: the next position is not smoothed. */
    public final void onEndReached() {
        this.lastPositionSystemTimeUs = -9223372036854775807L;
    }

    /** A new playback position: reports the start offset once it passes the pending delay. */
    public final void onPositionUpdated(long positionUs) {
        maybeReportLatency(positionUs);
    }

    /**
     * Full tracker: keeps the listener that maybeReportLatency posts through and a position poller
     * over the same track.
     */
    public AudioTimestampTracker(TypedHolder presentationListener, Clock clock, AudioTrack audioTrack, int i, int i2, int i3) {
        this.listener = presentationListener;
        this.clock = clock;
        this.audioTrack = audioTrack;
        try {
            // If the method is absent the exception is swallowed and getLatencyMethod stays null.
            this.getLatencyMethod = AudioTrack.class.getMethod("getLatency", new Class[0]);
        } catch (NoSuchMethodException unused) {
        }
        this.latencyHistory = new long[10];
        this.lastProbeTimeUs = -9223372036854775807L;
        this.lastSuppressedTimeUs = -9223372036854775807L;
        this.timestampPoller = new AudioPositionTracker(audioTrack, presentationListener);
        this.sampleRate = audioTrack.getSampleRate();
        this.encoded = AudioConstants.isEncodingPcm(i);
        // i3 / i2 is converted as a sample count at the track's rate, e.g. 17640 / 4 = 4410
        // samples; for the other case the duration stays unset.
        this.bufferDurationUs = this.encoded ? AudioConstants.samplesToDurationUs(i3 / i2, this.sampleRate) : -9223372036854775807L;
        this.previousHeadPosition = 0;
        this.headWrapCount = 0;
        this.headResetPending = false;
        this.headPositionOffset = 0;
        this.stopTimeUs = -9223372036854775807L;
        this.stallStartTimeUs = -9223372036854775807L;
        this.lastPositionUpdateUs = 0;
        this.positionOffsetUs = 0;
        this.playbackSpeed = 1.0f;
        this.pendingDelayTimeUs = -9223372036854775807L;
    }

    /**
     * Returns a frame count, not microseconds; getEstimatedPositionUs converts it with the sample
     * rate.
     */
    public final long getPlaybackPositionUs() {
        long timestampPositionUs;
        // After stop the head is not read; maxPositionUs is compared with frames here, so it holds
        // a frame count.
        if (this.stopTimeUs != -9223372036854775807L) {
            timestampPositionUs = getTimestampPositionUs();
            return Math.min(this.maxPositionUs, timestampPositionUs);
        }
        this.clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: polls at 100 ms and 103 ms; the second skips the track and returns the value
        // cached at 100 ms.
        if (elapsedRealtime - this.lastPollTimeMs >= 5L) {
            int playState = this.audioTrack.getPlayState();
            pollHead:
            {
                // While stopped the head is not read, but lastPollTimeMs still advances.
                if (playState != AudioTrack.PLAYSTATE_STOPPED) {
                    // The mask reads the int as unsigned, so -1 becomes 4294967295 rather than a
                    // negative position.
                    long playbackHeadPosition = ((long) this.audioTrack.getPlaybackHeadPosition()) & 4294967295L;
                    if (Build.VERSION.SDK_INT <= 29) {
                        // A head position dropping to zero while playing is treated as a stall; the last position is kept.
                        if (playbackHeadPosition == 0 && this.previousHeadPosition > 0 && playState == 3) {
                            // Only the first zero reading of a stall is recorded, so the field
                            // marks when the stall began.
                            if (this.stallStartTimeUs == -9223372036854775807L) {
                                this.stallStartTimeUs = elapsedRealtime;
                            }
                            // Leaves previousHeadPosition as it was, so the returned position
                            // stays flat through the stall.
                            break pollHead;
                        }
                        this.stallStartTimeUs = -9223372036854775807L;
                    }
                    // Example: previous 4294967000 then 200 with no reset flagged counts one wrap,
                    // giving 200 + 2^32; with a reset flagged, previous 10000 then 50 gives 10050.
                    if (this.previousHeadPosition > playbackHeadPosition) {
                        if (this.headResetPending) {
                            this.headPositionOffset += this.previousHeadPosition;
                            this.headResetPending = false;
                        } else {
                            this.headWrapCount++;
                        }
                    }
                    this.previousHeadPosition = playbackHeadPosition;
                }
            }
            this.lastPollTimeMs = elapsedRealtime;
        }
        // The playback head is an unsigned 32-bit counter; each wrap adds 2^32 frames.
        return this.previousHeadPosition + this.headPositionOffset + (this.headWrapCount << 32);
    }

    /**
     * Mode 0 converts the frame position to microseconds; other modes scale the caller's estimate
     * plus streamOffset by playbackSpeed. The result loses positionOffsetUs and is clamped at
     * zero, e.g. 1000 - 1500 gives 0.
     */
    public final long getEstimatedPositionUs(long estimatedPlaybackPosition) {
        long playbackPositionUs;
        if (this.mode == 0) {
            if (this.stopTimeUs != -9223372036854775807L) {
                playbackPositionUs = AudioConstants.samplesToDurationUs(getTimestampPositionUs(), this.sampleRate);
            } else {
                playbackPositionUs = AudioConstants.samplesToDurationUs(getPlaybackPositionUs(), this.sampleRate);
            }
        } else {
            playbackPositionUs = AudioConstants.scaleLongByFloat(estimatedPlaybackPosition + this.streamOffset, this.playbackSpeed);
        }
        playbackPositionUs = Math.max(0, playbackPositionUs - this.positionOffsetUs);
        // After stop the result is also capped at maxPositionUs converted from frames.
        if (this.stopTimeUs != -9223372036854775807L) {
            return Math.min(AudioConstants.samplesToDurationUs(this.maxPositionUs, this.sampleRate), playbackPositionUs);
        }
        return playbackPositionUs;
    }

    /**
     * Frames since stop: elapsedRealtime in microseconds minus stopTimeUs, scaled by playbackSpeed
     * and converted at the sample rate, plus basePosition; e.g. 100000 us at speed 1.0 and 48000
     * Hz adds 4800 frames.
     */
    public final long getTimestampPositionUs() {
        // While paused, the position stays at basePosition.
        if (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            return this.basePosition;
        }
        this.clock.getClass();
        long j = AudioConstants.durationUsToSamples(AudioConstants.scaleLongByFloat(AudioConstants.msToUs(SystemClock.elapsedRealtime()) - this.stopTimeUs, this.playbackSpeed), this.sampleRate) + this.basePosition;
        return j;
    }

    /**
     * Once positionUs reaches the pending delay, the overshoot is unscaled by speed and taken off
     * the current wall time to give the start time. Example: pending 2000000 us, position 2500000
     * us at speed 1.0 gives 500 ms, so the start is now minus 500 ms.
     */
    public final void maybeReportLatency(long positionUs) {
        if (pendingDelayTimeUs != -9223372036854775807L && positionUs >= pendingDelayTimeUs) {
            long sinkTimeMs = AudioConstants.usToMs(AudioConstants.unscaleLongByFloat(positionUs - pendingDelayTimeUs, playbackSpeed));
            clock.getClass();
            long startOffsetMs = System.currentTimeMillis() - sinkTimeMs;
            // Cleared before posting, so a later position cannot report again for the same delay.
            pendingDelayTimeUs = -9223372036854775807L;
            ThreadChecker threadChecker = ((AudioTrackOutput) listener.value).threadChecker;
            threadChecker.getClass();
            // Posted only from the checker's own thread; from any other thread the report is
            // dropped, though the pending delay is already cleared.
            if (Thread.currentThread() == threadChecker.thread) {
                threadChecker.postAtFront(-1, new PostTaskAction(startOffsetMs));
            }
        }
    }

    /**
     * Puts mode back to 0 (head-based positions) and clears stream bookkeeping; wrap counts, head
     * offsets and stopTimeUs are left unchanged.
     */
    public final void reset() {
        this.streamOffset = 0;
        mode = 0;
        sampleCount = 0;
        lastStreamPosition = 0;
        lastSuppressedTimeUs = -9223372036854775807L;
        lastProbeTimeUs = -9223372036854775807L;
    }
}
