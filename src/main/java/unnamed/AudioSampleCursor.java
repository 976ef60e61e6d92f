/*
 * Checks that a header describes one fixed audio layout (48 kHz, two channels, 1024-sample frames)
 * with consistent durations. It then walks the frames in order and builds an AacTailProof once
 * every frame has been visited. The constructor checks the config and the header. advanceTo is
 * called once per frame with that frame's start time in microseconds and moves frameIndex on.
 * createSummary is called after the last frame and recomputes the totals from frameIndex. Both
 * later methods call guard before any check.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

public final class AudioSampleCursor {
    public final PrHeader header;
    public final int encoderDelay;
    /**
     * Set from header.trimmedDurationUs, so it holds microseconds; positions passed to advanceTo
     * must lie below it.
     */
    public final long sampleCount;
    /**
     * Number of frames accepted so far by advanceTo; createSummary requires it to equal
     * header.frameCount.
     */
    public int frameIndex;
    public final DeadlineCall guard;

    public AudioSampleCursor(long position, Integer audioObjectType, int encoderDelay, int sampleRate, int channelCount, int streamSelector, byte[] configBytes, PrHeader header, DeadlineCall guard) {
        long timescale = header.timeScale;
        this.encoderDelay = encoderDelay;
        this.header = header;
        this.guard = guard;
        this.sampleCount = header.trimmedDurationUs;
        // Failures.fail always throws; the statements after it are never reached.
        if (audioObjectType == null || audioObjectType != 0 || 1 > encoderDelay || encoderDelay >= 1024 || sampleRate != 48000 || channelCount != 2 || streamSelector != 2) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (!Arrays.equals(configBytes, new byte[]{17, -112})) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (1 > this.sampleCount || this.sampleCount >= 600000001) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (!header.coversUs(position)) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (header.durationUs <= 0 || timescale <= 0 || header.sampleRate != 48000L) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        // These range checks come before the products below, which keeps them inside long: at most
        // 72000 frames gives 73,728,000 samples, and times 1,000,000 that is about 7.4e13.
        if (1 > header.frameCount || header.frameCount >= 72001 || header.encoderDelay != encoderDelay) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (header.totalSamples != ((long) header.frameCount) * 1024) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (1 > header.endUs || header.endUs >= 600000001 || header.endUs <= this.sampleCount) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        if (header.endUs * 48000 != header.totalSamples * 1000000) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        // The trimmed length must be exact in microseconds. For example, 75 frames give 76,800
        // samples; with a delay of 768, 76,032 × 1,000,000 / 48000 = 1,584,000, so
        // trimmedDurationUs must be 1,584,000.
        if (48000 * this.sampleCount != (header.totalSamples - encoderDelay) * 1000000) {
            Failures.fail("Failed requirement.");
            throw null;
        }
        // BigInteger is used because sampleCount times timescale can exceed long. Passing requires
        // timebase to be the trimmed duration in timescale units.
        if (!Checks.areEqual(BigInteger.valueOf(this.sampleCount).multiply(BigInteger.valueOf(timescale)), BigInteger.valueOf(header.timebase).multiply(BigInteger.valueOf(1000000)))) {
            Failures.fail("Failed requirement.");
            throw null;
        }
    }

    public final AacTailProof createSummary() {
        guard.invoke();
        if (frameIndex != header.frameCount) {
            Failures.fail("Failed requirement.");
            return null;
        }
        long sampleCount = ((long) frameIndex) * 1024;
        // frameIndex × 1024 samples scaled by 1,000,000, so that dividing by 48000 gives
        // microseconds; 75 frames give 1,600,000.
        long timebase = ((long) frameIndex) * 1024000000;
        if (timebase % 48000 != 0) {
            Failures.fail("Failed requirement.");
            return null;
        }
        long endUs = timebase / 48000;
        if (sampleCount != header.totalSamples || endUs != header.endUs) {
            Failures.fail("Failed requirement.");
            return null;
        }
        if (1 > endUs || endUs >= 600000001) {
            Failures.fail("Failed requirement.");
            return null;
        }
        if (endUs <= this.sampleCount) {
            Failures.fail("Failed requirement.");
            return null;
        }
        if (48000 * this.sampleCount != (sampleCount - encoderDelay) * 1000000) {
            Failures.fail("Failed requirement.");
            return null;
        }
        return new AacTailProof(frameIndex, endUs, sampleCount, this.sampleCount, encoderDelay);
    }

    public final void advanceTo(long position) {
        guard.invoke();
        if (frameIndex >= header.frameCount || 0 > position || position >= this.sampleCount) {
            Failures.fail("Failed requirement.");
            return;
        }
        // The first frame must start exactly at zero.
        if (frameIndex == 0 && position != 0) {
            Failures.fail("Failed requirement.");
            return;
        }
        // The expected start is frameIndex × 1024 samples at 48 kHz in microseconds, truncated.
        // Frame 1 gives 21,333, so 21,332 to 21,334 are accepted; anything further off fails
        // without advancing.
        if (Math.abs(position - ((long) frameIndex) * 1024000000 / 48000) <= 1)
            frameIndex++;
        else
            Failures.fail("Failed requirement.");
    }
}
