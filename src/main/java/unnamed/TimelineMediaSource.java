/*
 * Wraps a child source and reports a masked timeline to its listeners. Until the child reports a
 * timeline, the masked timeline is a placeholder built from the media item, unless an initial
 * state exists. Later, the placeholder window and period uids map to the child's real first window
 * and period. createPeriod parks a single pendingPeriod until the first timeline arrives.
 * onTimelineChanged then resolves that period's start position and creates it with the real period
 * uid, and translatePeriodId maps ids back the other way.
 */
package unnamed;

import android.util.Pair;

public final class TimelineMediaSource extends WrappingSource {

    /**
     * Lazy preparation is honored only for single-window children.
     */
    public final boolean lazyPrepare;
    public final TimelineWindow window;
    public final Period period;

    public MaskedTimeline timeline;
    /**
     * The one period created before the timeline arrived. A later createPeriod replaces it, and
     * releasePeriod clears it.
     */
    public LazyPeriod pendingPeriod;
    public boolean timelineReceived;
    /**
     * True once the timeline holds real content. resetState keeps it, so the uid mapping survives
     * re-preparation.
     */
    public boolean timelineSet;
    /**
     * Stops the child from being prepared twice.
     */
    public boolean prepareRequested;

    public TimelineMediaSource(PlaybackSource source, boolean lazyPrepare) {
        super(source);
        this.lazyPrepare = lazyPrepare && source.isSingleWindow();
        this.window = new TimelineWindow();
        this.period = new Period();

        final StreamState initialTimeline = source.getInitialState();
        if (initialTimeline != null) {
            // A known initial state needs no uid mapping, so both replaced uids are null.
            this.timeline = new MaskedTimeline(initialTimeline, null, null);
            this.timelineSet = true;
        }
        else {
            final MediaItem item = source.getMediaItem();
            final PlaceholderStream timeline = new PlaceholderStream(item);
            this.timeline = new MaskedTimeline(timeline, TimelineWindow.SINGLE_UID, MaskedTimeline.PLACEHOLDER_UID);
        }
    }

    @Override
    public final void prepareSourceInternal() {
        // In lazy mode, the child is prepared by the first createPeriod instead.
        if (!this.lazyPrepare) {
            this.prepareRequested = true;
            this.prepareChild();
        }
    }

    @Override
    public final LazyPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        final LazyPeriod mediaPeriod = new LazyPeriod(id, allocator, startPositionUs);
        final boolean noSource = mediaPeriod.mediaSource == null;
        // A fresh LazyPeriod must not already have a source.
        Checks.checkState(noSource);
        mediaPeriod.mediaSource = this.child;

        if (this.timelineReceived) {
            Object periodUid = id.periodUid;
            // Once the timeline is known, a request for the placeholder period uid is redirected
            // to the real first period.
            boolean valid = this.timeline.replacedPeriodUid != null && periodUid.equals(MaskedTimeline.PLACEHOLDER_UID);
            if (valid) periodUid = this.timeline.replacedPeriodUid;

            final MediaPeriodId updatedId = id.withPeriodUid(periodUid);
            mediaPeriod.createPeriod(updatedId);
        }
        else {
            // Before any timeline, creation is deferred to onTimelineChanged.
            this.pendingPeriod = mediaPeriod;
            if (!this.prepareRequested) {
                this.prepareRequested = true;
                this.prepareChild();
            }
        }

        return mediaPeriod;
    }

    /**
     * Stores the seek position in pendingPeriod, which must be non-null. Returns false if its
     * period uid is not in the current timeline.
     */
    public final boolean seekPeriod(long positionUs) {
        final LazyPeriod pendingPeriod = this.pendingPeriod;
        final MediaPeriodId periodKey = pendingPeriod.id;
        final int periodIndex = this.timeline.getIndexOfPeriod(periodKey.periodUid);
        if (periodIndex == -1) return false;

        final MaskedTimeline timeline = this.timeline;
        Period period = this.period;
        timeline.getPeriod(periodIndex, period, false);

        final long durationUs = period.durationUs;
        // A position at or past a known duration is clamped to duration − 1, never below 0.
        // Duration 5000 and position 7000 give 4999.
        long clamped = durationUs != -9223372036854775807L && positionUs >= durationUs ? Math.max(0L, durationUs - 1L) : positionUs;
        pendingPeriod.pendingSeekPositionUs = clamped;
        return true;
    }

    @Override
    public final void onTimelineChanged(StreamState timeline) {
        MediaPeriodId updatedId = null;

        // Later timelines keep the existing uid mapping and re-apply the pending seek against the
        // new durations.
        if (this.timelineReceived) {
            MaskedTimeline current = this.timeline;
            this.timeline = new MaskedTimeline(timeline, current.replacedWindowUid, current.replacedPeriodUid);

            LazyPeriod pendingPeriod = this.pendingPeriod;
            if (pendingPeriod != null) {
                long position = pendingPeriod.pendingSeekPositionUs;
                seekPeriod(position);
            }
        }
        else if (!timeline.isEmpty()) {
            TimelineWindow window = this.window;
            timeline.getWindow(0x0, window);

            long startPositionUs = window.defaultPositionUs;
            Object windowUid = window.uid;

            LazyPeriod pendingPeriod = this.pendingPeriod;
            if (pendingPeriod != null) {
                long preparePositionUs = pendingPeriod.preparePositionUs;
                StreamState streamState = this.timeline;
                MediaPeriodId periodKey = pendingPeriod.id;
                Period period = this.period;
                streamState.getPeriodByUid(periodKey.periodUid, period);

                // If the requested position equals the old timeline's default window position, the
                // new window default is used instead. For example, with an old default of 0 and a
                // request at 0, the period starts at the new default.
                long periodOffsetUs = this.period.positionInWindowUs + preparePositionUs;
                this.timeline.getWindowAt(0, this.window, 0L);

                long windowDefaultStartPositionUs = this.window.defaultPositionUs;
                if (periodOffsetUs == windowDefaultStartPositionUs) periodOffsetUs = startPositionUs;

                startPositionUs = periodOffsetUs;
            }

            Period period = this.period;
            // Turns the window position into the first period's uid and the position within that
            // period.
            Pair result = timeline.getPeriodPosition(this.window, period, 0x0, startPositionUs);
            Object firstPeriodUid = result.first;
            long seekPositionUs = (Long)result.second;

            // An earlier real timeline keeps its mapping; otherwise the placeholder uids map to
            // this timeline's window and first period.
            if (this.timelineSet) {
                MaskedTimeline current = this.timeline;
                this.timeline = new MaskedTimeline(timeline, current.replacedWindowUid, current.replacedPeriodUid);
            }
            else {
                this.timeline = new MaskedTimeline(timeline, windowUid, firstPeriodUid);
            }

            LazyPeriod pendingPeriod2 = this.pendingPeriod;
            if (pendingPeriod2 != null && seekPeriod(seekPositionUs)) {
                MediaPeriodId periodKey = pendingPeriod2.id;
                Object periodUid = periodKey.periodUid;
                boolean valid = this.timeline.replacedPeriodUid != null && periodUid.equals(MaskedTimeline.PLACEHOLDER_UID);
                Object newPeriodUid = valid ? this.timeline.replacedPeriodUid : periodUid;

                updatedId = periodKey.withPeriodUid(newPeriodUid);
            }
        }
        else {
            // An empty timeline cannot resolve any position, so only the mapping is set.
            if (this.timelineSet) {
                MaskedTimeline current = this.timeline;
                this.timeline = new MaskedTimeline(timeline, current.replacedWindowUid, current.replacedPeriodUid);
            }
            else {
                Object windowUid = TimelineWindow.SINGLE_UID;
                Object periodUid = MaskedTimeline.PLACEHOLDER_UID;
                this.timeline = new MaskedTimeline(timeline, windowUid, periodUid);
            }
        }

        this.timelineSet = true;
        this.timelineReceived = true;

        MaskedTimeline current = this.timeline;
        this.refreshSourceInfo(current);

        // The pending period is created after refreshSourceInfo, so listeners have the new
        // timeline first.
        if (updatedId != null) {
            LazyPeriod pendingPeriod = this.pendingPeriod;
            pendingPeriod.getClass();
            pendingPeriod.createPeriod(updatedId);
        }

    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        LazyPeriod lazyPeriod = (LazyPeriod)mediaPeriod;
        // Only a period that was actually created in the child is released there.
        if (lazyPeriod.mediaPeriod != null) {
            PlaybackSource mediaSource = lazyPeriod.mediaSource;
            mediaSource.getClass();
            mediaSource.releasePeriod(lazyPeriod.mediaPeriod);
        }

        LazyPeriod pendingPeriod = this.pendingPeriod;
        if (mediaPeriod == pendingPeriod) this.pendingPeriod = null;
    }

    @Override
    public final void resetState() {
        // Clears only the received and prepared flags. timeline and timelineSet are kept.
        this.timelineReceived = false;
        this.prepareRequested = false;
        super.resetState();
    }

    @Override
    public final void setMediaItem(MediaItem mediaItem) {
        if (!this.timelineSet) {
            final PlaceholderStream timeline = new PlaceholderStream(mediaItem);
            this.timeline = new MaskedTimeline(timeline, TimelineWindow.SINGLE_UID, MaskedTimeline.PLACEHOLDER_UID);
        }
        else {
            final MaskedTimeline current = this.timeline;
            final StreamState base = current.base;

            // Unwraps an existing ItemOverrideState so the overrides never nest.
            ItemOverrideState converted = base instanceof ItemOverrideState ? new ItemOverrideState(((ItemOverrideState)base).base, mediaItem) : new ItemOverrideState(base, mediaItem);
            this.timeline = new MaskedTimeline(converted, current.replacedWindowUid, current.replacedPeriodUid);
        }

        final PlaybackSource child = this.child;
        child.setMediaItem(mediaItem);
    }

    @Override
    public final MediaPeriodId translatePeriodId(MediaPeriodId id) {
        Object periodUid = id.periodUid;
        Object replacedUid = this.timeline.replacedPeriodUid;
        // Reverses the createPeriod mapping: the real first period uid maps back to the
        // placeholder uid, and other uids pass through unchanged.
        boolean valid = replacedUid != null && replacedUid.equals(periodUid);
        Object translated = valid ? MaskedTimeline.PLACEHOLDER_UID : periodUid;

        return id.withPeriodUid(translated);
    }
}
