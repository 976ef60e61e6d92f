/*
 * Detects stalled playback while the player is in state 2 with playWhenReady set and no
 * suppression. Each call takes a snapshot of the media id, the window and period indices, the
 * position and the remaining content. A changed snapshot is stored and message 1 is rescheduled
 * for the interval. An unchanged snapshot reports a StalledPlaybackException to the binding's
 * event target once the interval has passed.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Objects;

public final class PositionReporter {
    public final int reportIntervalMs;
    public final PlayerContext playerHolder;

    public Object lastMediaId;
    public long lastPositionMs;
    public long lastContentGap;
    public long lastReportTime;
    public int lastWindowIndex;
    public int lastPeriodIndex;
    public boolean reported;

    public PositionReporter(PlayerContext playerHolder, int intervalMs) {
        this.playerHolder = playerHolder;
        this.reportIntervalMs = intervalMs;
    }

    public final void reportIfChanged() {
        android.os.Handler audioSink = (android.os.Handler) playerHolder.messageHandler;
        DisplayInfo player = (DisplayInfo) playerHolder.player;
        // Leaving the watched state cancels any pending message 1, and clearing reported makes the
        // next entry start a fresh snapshot.
        if (player.getPlaybackState() != 2 || !player.getPlayWhenReady() || player.getSuppressionReason() != 0) {
            if (reported) {
                audioSink.removeMessages(1);
            }
            reported = false;
            return;
        }

        StreamState timeline = player.getTimeline();
        Object mediaId;
        if (timeline.isEmpty()) {
            mediaId = null;
        } else {
            mediaId = timeline.getUidOfPeriod(player.getCurrentPeriodIndex());
        }
        int windowIndex = player.getWindowIndex();
        int periodIndex = player.getPeriodIndex();
        long positionMs = player.getPosition();
        // Start offset is removed from the position, clamped at zero; for example position 5000
        // with offset 1000 gives 4000.
        long windowStartMs = Math.max(0, positionMs - player.getStartOffset());
        long contentDurationMs = player.getContentDuration();
        // Remaining content beyond that point, also clamped; with duration 10000 and the 4000
        // above, the gap is 6000.
        long contentGapMs = Math.max(0, contentDurationMs - windowStartMs);
        // With a known period but window index -1, the period's offsetUs is subtracted from the
        // position after conversion with usToMs.
        if (mediaId != null && windowIndex == -1) {
            Period period = timeline.getPeriodByUid(mediaId, (Period) playerHolder.period);
            positionMs -= AudioConstants.usToMs(period.offsetUs);
        }

        ((Clock) playerHolder.clock).getClass();
        long nowMs = android.os.SystemClock.elapsedRealtime();
        // All six values must match for the snapshot to count as unchanged.
        if (reported
                && Objects.equals(mediaId, lastMediaId)
                && windowIndex == lastWindowIndex
                && periodIndex == lastPeriodIndex
                && positionMs == lastPositionMs
                && contentGapMs == lastContentGap) {
            // Nothing has moved: report a stall once the interval has passed.
            if (nowMs - lastReportTime >= reportIntervalMs) {
                SessionBinding binding = (SessionBinding) playerHolder.binding;
                StalledPlaybackException event = new StalledPlaybackException(1, reportIntervalMs);
                binding.eventTarget.reportError(
                        new RenderException(2, event, 1003));
            }
            // lastReportTime is not refreshed here, so once the interval has passed every further
            // unchanged call reports again.
            return;
        }

        reported = true;
        lastReportTime = nowMs;
        lastMediaId = mediaId;
        lastWindowIndex = windowIndex;
        lastPeriodIndex = periodIndex;
        lastPositionMs = positionMs;
        lastContentGap = contentGapMs;
        // Removing the message before sending keeps at most one message 1 pending.
        audioSink.removeMessages(1);
        audioSink.sendEmptyMessageDelayed(1, reportIntervalMs);
    }
}
