/*
 * Compares each call's snapshot of item, window index, period index and position with the last
 * snapshot stored in the fields. A change stores the new snapshot and its realtime, then cancels
 * message 2 on the reporter and schedules it again with intervalMs. An unchanged snapshot posts a
 * StalledPlaybackException of kind 2 once intervalMs has passed. pending says whether a snapshot
 * is stored, and it is cleared when the player has no media.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Objects;

/**
 * Watches the playback position and posts a message once it has not changed for the interval.
 */
public final class StuckPlayingDetector {
    public final PositionHolder holder;
    public final int intervalMs;

    public int lastWindowIndex;

    public int lastPeriodIndex;

    public long lastPositionUs;

    /**
     * False forces the next call that has media to take the change branch and store a fresh
     * snapshot.
     */
    public boolean pending;

    /**
     * Realtime of the last stored change, not of the last post.
     */
    public long lastReportTimeMs;

    public Object lastItem;

    public StuckPlayingDetector(PositionHolder holder, int intervalMs) {
        this.holder = holder;
        this.intervalMs = intervalMs;
    }

    /**
     * Call repeatedly. A changed item, index or position restarts the interval, and an unchanged
     * one posts a message once intervalMs has elapsed.
     */
    public final void maybeReportPosition() {
        Reporter reporter = (Reporter) holder.reporter;
        Player player = (Player) holder.player;

        // With no media, any scheduled message 2 is cancelled and tracking resets.
        if (!player.hasMedia()) {
            if (pending) {
                reporter.cancel(2);
            }
            pending = false;
            return;
        }

        // Current period uid, or null for an empty timeline.
        StreamState timeline = player.getCurrentTimeline();
        Object item;
        if (timeline.isEmpty()) {
            item = null;
        } else {
            item = timeline.getUidOfPeriod(player.getCurrentMediaItemIndex());
        }
        int windowIndex = player.getCurrentWindowIndex();
        int periodIndex = player.getCurrentPeriodIndex();
        long positionUs = player.getContentPositionUs();
        // Applies only when a period uid exists and the window index is -1.
        if (item != null
                && windowIndex == -1) {
            // Make the position relative to the current period.
            positionUs -= AudioConstants.usToMs(
                    timeline.getPeriodByUid(item, (Period) holder.reusablePeriod).durationUs);
        }
        // Throws NullPointerException if clock is null. The time itself comes straight from
        // elapsed realtime.
        holder.clock.getClass();
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so changes to the wall
        // clock cannot trigger or hide a stall.
        long currentRealtimeMs = SystemClock.elapsedRealtime();

        // Objects.equals lets two null items, such as those from an empty timeline, count as
        // unchanged.
        if (pending
                && Objects.equals(item, lastItem)
                && windowIndex == lastWindowIndex
                && periodIndex == lastPeriodIndex
                && positionUs == lastPositionUs) {
            // With intervalMs 1000 and a last change at 5000 ms, a call at 6000 ms posts.
            // lastReportTimeMs is not updated, so every later unchanged call posts again.
            if (currentRealtimeMs - lastReportTimeMs >= intervalMs) {
                StalledPlaybackException message = new StalledPlaybackException(2, intervalMs);
                SessionBinding binding = (SessionBinding) holder.binding;
                // The exception reaches the messenger wrapped in a RenderException rather than
                // being thrown.
                binding.messenger.post(
                        new RenderException(
                                2, message, 1003));
            }
        } else {
            // Any change records the new position and replaces the scheduled message 2.
            pending = true;
            // Storing the time here restarts the interval, so with intervalMs 1000 a change at
            // 5400 ms delays any post until 6400 ms.
            lastReportTimeMs = currentRealtimeMs;
            lastItem = item;
            lastWindowIndex = windowIndex;
            lastPeriodIndex = periodIndex;
            lastPositionUs = positionUs;
            reporter.cancel(2);
            reporter.schedule(2, intervalMs);
        }
    }
}
