/*
 * Snapshot of player state in which every copyWith method builds a new instance that changes only
 * the given fields. The four position and buffer fields are volatile, and getCurrentPositionUs
 * re-reads the position and its update time until they match, then extrapolates the position while
 * playing. copyWithUpdatedPosition bakes that extrapolated value into a new snapshot stamped with
 * the current time.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;

public final class PlaybackInfo {

    public static final MediaPeriodId DUMMY_MEDIA_PERIOD_ID = new MediaPeriodId(new Object());
    public final StreamState timeline;

    public final MediaPeriodId periodId;

    /**
     * createDummy sets this to Long.MIN_VALUE + 1.
     */
    public final long requestedContentPositionUs;

    public final long discontinuityStartPositionUs;

    /**
     * isPlaying requires this to be 3; createDummy uses 1.
     */
    public final int playbackState;

    public final RenderException playbackError;

    public final boolean isLoading;

    public final TrackGroupArray trackGroups;

    public final TrackSelectorResult trackSelectorResult;

    public final List staticMetadata;

    public final MediaPeriodId loadingMediaPeriodId;

    public final boolean playWhenReady;

    public final int playbackSuppressionReason;

    /**
     * isPlaying also requires this to be 0.
     */
    public final int repeatMode;

    public final PlaybackParameters playbackParameters;

    /**
     * Volatile so that reads on other threads see the latest write; it is paired with
     * positionUpdateTimeMs in getCurrentPositionUs.
     */
    public volatile long positionUs;

    public volatile long totalBufferedDurationUs;

    public volatile long bufferedPositionUs;

    /**
     * SystemClock.elapsedRealtime at the last position update; extrapolation measures elapsed time
     * from here.
     */
    public volatile long positionUpdateTimeMs;

    public final boolean sleepingForOffload;

    /**
     * The trailing longs go in the order buffered position, total buffered duration, position,
     * update time, which differs from the field declaration order.
     */
    public PlaybackInfo(StreamState timeline, MediaPeriodId mediaPeriodId, long j, long j2, int i, RenderException exoPlaybackException, boolean z, TrackGroupArray trackGroupArray, TrackSelectorResult trackSelectorResult, List list, MediaPeriodId mediaPeriodId2, boolean z2, int i2, int i3, PlaybackParameters playbackParameters, long j3, long j4, long j5, long j6, boolean z3) {
        this.timeline = timeline;
        this.periodId = mediaPeriodId;
        this.requestedContentPositionUs = j;
        this.discontinuityStartPositionUs = j2;
        this.playbackState = i;
        this.playbackError = exoPlaybackException;
        this.isLoading = z;
        this.trackGroups = trackGroupArray;
        this.trackSelectorResult = trackSelectorResult;
        this.staticMetadata = list;
        this.loadingMediaPeriodId = mediaPeriodId2;
        this.playWhenReady = z2;
        this.playbackSuppressionReason = i2;
        this.repeatMode = i3;
        this.playbackParameters = playbackParameters;
        this.bufferedPositionUs = j3;
        this.totalBufferedDurationUs = j4;
        this.positionUs = j5;
        this.positionUpdateTimeMs = j6;
        this.sleepingForOffload = z3;
    }

    /**
     * Uses the empty timeline, the dummy period for both the playing and loading ids, state 1,
     * suppression reason 1, repeat 0 and zero for every position.
     */
    public static PlaybackInfo createDummy(TrackSelectorResult trackSelectorResult) {
        StreamState emptyTimeline = StreamState.EMPTY;
        MediaPeriodId dummyPeriodForEmptyTimeline = DUMMY_MEDIA_PERIOD_ID;
        return new PlaybackInfo(emptyTimeline, dummyPeriodForEmptyTimeline, -9223372036854775807L, 0L, 1, null, false, TrackGroupArray.EMPTY, trackSelectorResult, java.util.Collections.emptyList(), dummyPeriodForEmptyTimeline, false, 1, 0, PlaybackParameters.DEFAULT, 0L, 0L, 0L, 0L, false);
    }

    /**
     * Freezes the extrapolated position and resets its timestamp to now, so later extrapolation
     * starts from this point.
     */
    public final PlaybackInfo copyWithUpdatedPosition() {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, getCurrentPositionUs(), SystemClock.elapsedRealtime(), this.sleepingForOffload);
    }

    /**
     * When not playing, the stored position is returned unchanged. Otherwise the result is
     * position in milliseconds plus speed times the milliseconds elapsed, converted back to
     * microseconds. For example, 2000 ms with an update 500 ms ago at speed 2.0 gives 2000 + 1000
     * = 3000 ms.
     */
    public final long getCurrentPositionUs() {
        if (!isPlaying()) {
            return this.positionUs;
        }
        // re-read until position and update time form a consistent pair
        while (true) {
            long j = this.positionUpdateTimeMs;
            long j2 = this.positionUs;
            if (j == this.positionUpdateTimeMs) {
                // Casting the float product to long truncates any fractional milliseconds toward
                // zero.
                return AudioConstants.msToUs(((long) (this.playbackParameters.speed * ((float) (SystemClock.elapsedRealtime() - j)))) + AudioConstants.usToMs(j2));
            }
        }
    }

    /**
     * All three conditions must hold.
     */
    public final boolean isPlaying() {
        return this.playbackState == 3 && this.playWhenReady && this.repeatMode == 0;
    }

    /**
     * Like the other single-field copies, this keeps positionUpdateTimeMs, so extrapolation
     * continues from the old timestamp.
     */
    public final PlaybackInfo copyWithIsLoading(boolean z) {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, z, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
    }

    public final PlaybackInfo copyWithLoadingMediaPeriodId(MediaPeriodId mediaPeriodId) {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, mediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
    }

    /**
     * j becomes positionUs, j2 requestedContentPositionUs, j3 discontinuityStartPositionUs and j4
     * totalBufferedDurationUs; the update time is stamped to now, while bufferedPositionUs and the
     * loading period are kept.
     */
    public final PlaybackInfo copyWithNewMediaPeriod(MediaPeriodId mediaPeriodId, long j, long j2, long j3, long j4, TrackGroupArray trackGroupArray, TrackSelectorResult trackSelectorResult, List list) {
        return new PlaybackInfo(this.timeline, mediaPeriodId, j2, j3, this.playbackState, this.playbackError, this.isLoading, trackGroupArray, trackSelectorResult, list, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, j4, j, SystemClock.elapsedRealtime(), this.sleepingForOffload);
    }

    /**
     * i goes to playbackSuppressionReason, i2 to repeatMode and z to playWhenReady.
     */
    public final PlaybackInfo copyWithPlayWhenReady(int i, int i2, boolean z) {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, z, i, i2, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
    }

    public final PlaybackInfo copyWithPlaybackError(RenderException exoPlaybackException) {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, exoPlaybackException, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
    }

    public final PlaybackInfo copyWithPlaybackState(int i) {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, i, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
    }

    public final PlaybackInfo copyWithSleepingForOffload(boolean z) {
        return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, z);
    }

    public final PlaybackInfo copyWithTimeline(StreamState timeline1) {
        return new PlaybackInfo(timeline1, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.repeatMode, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
    }
}
