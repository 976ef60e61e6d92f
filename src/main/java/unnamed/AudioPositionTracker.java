/*
 * Tracks the playback position of an AudioTrack through a small state machine whose state chooses
 * a sleep interval. The constructor wraps the track in an AudioTimestampTracker, records its
 * sample rate, and starts in state 0, which resets all tracked positions.
 */
package unnamed;

import android.media.AudioTrack;

public final class AudioPositionTracker {
    public int state;
    public long lastTimestampUs;
    public long sleepIntervalUs;
    public long lastPosition;
    public long lastPlayHeadPosition;
    public long pauseTimestampUs;
    public final AudioTimestampTracker tracker;
    public final int sampleRate;
    public final TypedHolder listener;

    // Sets the state and its polling interval; state 0 also resets the tracked positions.
    public final void setState(int state) {
        this.state = state;
        if (state == 0) {
            this.lastPosition = 0L;
            this.lastPlayHeadPosition = -1L;
            // -9223372036854775807 is Long.MIN_VALUE + 1.
            this.pauseTimestampUs = -9223372036854775807L;
            // Dividing System.nanoTime by 1000 gives microseconds, matching the Us suffix of the
            // other time fields.
            this.lastTimestampUs = System.nanoTime() / 1000;
            this.sleepIntervalUs = 10000L;
        } else if (state == 1) {
            this.sleepIntervalUs = 10000L;
        } else if (state == 2 || state == 3) {
            // Sleep intervals are 10 ms for states 0 and 1, 10 s for states 2 and 3, and 0.5 s for
            // state 4.
            this.sleepIntervalUs = 10000000L;
        } else if (state == 4) {
            this.sleepIntervalUs = 500000L;
        } else {
            // An unknown state has already been stored above before it is reported, and its sleep
            // interval is left unchanged.
            ErrorReporter.reportUnexpected();
        }
    }

    public AudioPositionTracker(AudioTrack audioTrack, TypedHolder listener) {
        this.listener = listener;
        this.tracker = new AudioTimestampTracker(audioTrack);
        this.sampleRate = audioTrack.getSampleRate();
        setState(0);
    }

}
