/*
 * Tracks how fast a position changes per unit of presentation time, smoothed over updates. Each
 * update divides the position change by the time change and clamps the result to rateBounds. It
 * then blends that value in at 20% weight against 80% of the old value. The sentinel
 * -9223372036854775807 marks "no previous sample". setFrequency(30) narrows the bounds to
 * 0..0.0333 and resets.
 */
package unnamed;

import android.util.Range;

public final class SmoothedRateTracker {
    public Range rateBounds = new Range(0d, 1d);
    public long lastPosition = -9223372036854775807L;
    public long lastTime = -9223372036854775807L;
    public double smoothedRate = (Double) rateBounds.getUpper();

    public final void reset() {
        this.smoothedRate = ((Number) this.rateBounds.getUpper()).doubleValue();
        this.lastTime = -9223372036854775807L;
        this.lastPosition = -9223372036854775807L;
    }

    public final void setFrequency(float frequencyHz) {
        Checks.checkTrue(frequencyHz > 0.0f);
        double upper = 1.0 / frequencyHz;
        this.rateBounds = new Range(0d, upper);
        reset();
    }

    /**
     * With no previous sample, or the same time as the last one, the upper bound is used as the
     * rate. Right after reset the smoothed value therefore stays at the upper bound: 0.8u plus
     * 0.2u.
     */
    public final void update(long presentationTimeUs, long position) {
        Checks.checkTrue(presentationTimeUs != -9223372036854775807L);
        Checks.checkTrue(position != -9223372036854775807L);
        double rate;
        if (lastTime != -9223372036854775807L && lastPosition != -9223372036854775807L && presentationTimeUs != lastTime) {
            rate = (double) (position - lastPosition) / (presentationTimeUs - lastTime);
        } else {
            rate = ((Number) rateBounds.getUpper()).doubleValue();
        }
        // Example: smoothed 1.0 with a clamped rate of 0.5 gives roughly 0.8 + 0.1 = 0.9.
        smoothedRate = (this.smoothedRate * 0.8f) + (0.2f * ((Number) rateBounds.clamp(rate)).doubleValue());
        this.lastTime = presentationTimeUs;
        this.lastPosition = position;
    }
}
