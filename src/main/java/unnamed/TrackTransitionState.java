/*
 * Manages one renderer slot that holds a primary renderer and an optional secondary one, both
 * bound to the same rendererIndex, as the timeline of Receiver entries advances. The slot's state
 * field marks transitions: 2 and 5 concern the primary, and 3 and 4 the secondary. A renderer's
 * own state moves from 1 to 2 in commitTransition, from 2 back to 1 in stopIfPending, and to 0 in
 * release. updateTrack compares a renderer's stream with the stream the timeline assigns at
 * rendererIndex, then either re-enables it, releases it or waits. After a release, releaseSlot
 * performs a deferred stop when the matching NeedsReset flag is set.
 */
package unnamed;

import java.util.Objects;

public final class TrackTransitionState {
    /**
     * When true, releaseSlot(true) clears the primary's format holder, calls onStopped and resets
     * this flag.
     */
    public boolean primaryNeedsReset;
    public final RendererBase secondary;
    public boolean secondaryNeedsReset;
    /**
     * Index into each timeline entry's streams array and into the selector's selections.
     */
    public final int rendererIndex;
    public final RendererBase primary;
    public int state;

    public TrackTransitionState(RendererBase primary, RendererBase secondary, int rendererIndex) {
        this.primary = primary;
        this.secondary = secondary;
        this.rendererIndex = rendererIndex;
        this.state = 0;
        this.primaryNeedsReset = false;
        this.secondaryNeedsReset = false;
    }

    /**
     * Moves a started renderer (state 2) back to state 1 and calls onEnd; a renderer in any other
     * state is left untouched.
     */
    public static void stopIfPending(RendererBase renderer) {
        if(renderer.state == 2) {
            Checks.checkStateBool(renderer.state == 2);
            renderer.state = 1;
            renderer.onEnd();
        }
    }

    public static boolean isActive(RendererBase renderer) {
        return renderer.state != 0;
    }

    /**
     * Marks the renderer's current stream as final. Only a CaptionTrackRenderer also records
     * offset, as its streamEndPosition; other renderers ignore offset.
     */
    public static void setStreamOffset(RendererBase renderer, long offset) {
        renderer.streamIsFinal = true;
        if(renderer instanceof CaptionTrackRenderer) {
            CaptionTrackRenderer textRenderer = (CaptionTrackRenderer)renderer;
            Checks.checkStateBool(textRenderer.streamIsFinal);
            textRenderer.streamEndPosition = offset;
        }
    }

    /**
     * The renderer must be this slot's primary or secondary, and an inactive one is left alone.
     * Otherwise the renderer is stopped if started and reset to state 0. Its stream, formats and
     * media period id are cleared, and durationUs returns to its initial constant.
     */
    public final void release(RendererBase renderer, PlaybackClock mediaClock) {
        Checks.checkStateBool((this.primary == renderer) || (this.secondary == renderer));
        if(!isActive(renderer)) return;

        // If this renderer supplies the playback clock, the clock switches to its standalone
        // source before the renderer is reset.
        if(renderer == (RendererBase) mediaClock.clockSource) {
            mediaClock.clock = null;
            mediaClock.clockSource = null;
            mediaClock.usingStandaloneClock = true;
        }

        TrackTransitionState.stopIfPending(renderer);
        // After stopIfPending the renderer must be in state 1, so any other nonzero state fails
        // this check.
        Checks.checkStateBool(renderer.state == 1);
        renderer.formatHolder.clear();
        renderer.state = 0;
        renderer.stream = null;
        renderer.formats = null;
        renderer.streamIsFinal = false;
        renderer.onReset();
        renderer.mediaPeriodId = null;
        renderer.durationUs = -9223372036854775807L;
    }

    /**
     * Counts renderers whose state is nonzero, giving 0, 1 or 2; the secondary counts only when it
     * exists.
     */
    public final int getActiveCount() {
        int count = TrackTransitionState.isActive(this.primary) ? 1 : 0;
        RendererBase secondary = this.secondary;
        if(secondary != null && TrackTransitionState.isActive(secondary)) {
            ++count;
        }

        return count;
    }

    /**
     * Returns the renderer whose stream is, by identity, the one the timeline assigns at
     * rendererIndex, checking the primary first. A null timeline, a null assigned stream or a
     * stream that neither renderer holds gives null.
     */
    public final RendererBase getActiveTrack(Receiver timeline) {
        if(timeline != null) {
            SampleStream stream = timeline.streams[this.rendererIndex];
            if(stream != null) {
                if(this.primary.stream == stream) {
                    return this.primary;
                }

                RendererBase secondary = this.secondary;
                if(secondary != null && secondary.stream == stream) {
                    return secondary;
                }
            }
        }
        return null;
    }

    /**
     * A null track or a track without a stream is compatible. A track reading the timeline's own
     * stream is compatible when it has read that stream to the end. It is also compatible when the
     * next entry continues the same stream and is prepared, and the track is a caption or metadata
     * renderer or has reached that entry's renderer start time.
     */
    public final boolean isCompatible(Receiver timeline, RendererBase track) {
        if(track != null) {
            SampleStream assignedStream = timeline.streams[this.rendererIndex];
            SampleStream trackStream = track.stream;

            if(trackStream != null) {
                if(trackStream == assignedStream) {
                    if(assignedStream == null || track.hasReadStreamToEnd()) {
                        return true;
                    }
                    Receiver next = timeline.next;
                    if(timeline.info.followedBySameStream && next != null && next.prepared && (track instanceof CaptionTrackRenderer || track instanceof MetadataRenderer || track.readingPositionUs >= next.getRendererStartTime())) {
                        return true;
                    }
                }

                // Failing that, the scan follows next links from timeline.next and accepts the
                // track if any later entry holds an equal stream.
                Receiver previous = timeline.next;
                while(previous != null) {
                    if(Objects.equals(previous.streams[this.rendererIndex], track.stream)) {
                        return true;
                    }
                    previous = previous.next;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * An inactive primary counts as ready. A present secondary in a nonzero state must also be
     * ready; for example, an inactive primary with an enabled but unready secondary gives false.
     */
    public final boolean isReady() {
        boolean ready = TrackTransitionState.isActive(this.primary) ? this.primary.isReady() : true;
        RendererBase secondary = this.secondary;
        return secondary == null || secondary.state == 0 ? ready : secondary.isReady() & ready;
    }

    /**
     * Slot states 2, 3, 4 and 5 count as transitioning; 0, 1 and any other value do not.
     */
    public final boolean isTransitioning() {
        return this.state == 2 || this.state == 5 || this.state == 3 || this.state == 4;
    }

    /**
     * True when the renderer under transition is the one on the timeline's assigned stream: the
     * primary for states 2 and 5, the secondary for states 3 and 4.
     */
    public final boolean hasPendingSwitch(Receiver timeline) {
        boolean primaryPending = (this.state == 2 || this.state == 5) && getActiveTrack(timeline) == this.primary;
        boolean secondaryPending = (this.state == 3 || this.state == 4) && getActiveTrack(timeline) == this.secondary;
        return primaryPending || secondaryPending;
    }

    public final boolean isAssigned(Receiver timeline) {
        RendererBase track = this.getActiveTrack(timeline);
        return track != null;
    }

    /**
     * In slot states 0, 2 and 5 the primary's activity decides; in any other state the secondary's
     * does, so a secondary must exist then.
     */
    public final boolean hasActiveStream() {
        if(this.state != 0 && this.state != 2 && this.state != 5) {
            return this.secondary.state != 0;
        }
        return TrackTransitionState.isActive(this.primary);
    }

    /**
     * Acts only when the chosen renderer's NeedsReset flag is set, and requires that renderer to
     * be at state 0 already. Clearing the flag afterwards makes a repeat call do nothing.
     */
    public final void releaseSlot(boolean isPrimary) {
        if(isPrimary) {
            if(this.primaryNeedsReset) {
                Checks.checkStateBool(this.primary.state == 0);
                this.primary.formatHolder.clear();
                this.primary.onStopped();
                this.primaryNeedsReset = false;
            }
        }
        else if(this.secondaryNeedsReset) {
            Checks.checkStateBool(this.secondary.state == 0);
            this.secondary.formatHolder.clear();
            this.secondary.onStopped();
            this.secondaryNeedsReset = false;
        }
    }

    /**
     * Returns 1 when there is nothing to do or the renderer was released, 3 after re-enabling it
     * onto the timeline's stream, and 0 while its final stream has not yet ended.
     */
    public final int updateTrack(RendererBase renderer, Receiver timeline, SelectorResult audioTrackSelection, PlaybackClock mediaClock) {
        SampleStream[] streams = timeline.streams;

        if(renderer == null) return 1;
        if(renderer.state == 0) return 1;

        // A renderer that the current transition is switching is left to the transition and
        // reported as done.
        if((this.state == 2 || this.state == 5) && renderer == this.primary) {
            return 1;
        }

        if((this.state == 3 || this.state == 4) && renderer == this.secondary) {
            return 1;
        }

        SampleStream assignedStream = renderer.stream;

        // Streams are compared by identity, so a different stream instance at rendererIndex counts
        // as new.
        boolean newStream = streams[this.rendererIndex] != assignedStream;

        boolean selectedByTrackSelector = audioTrackSelection.isRendererEnabled(this.rendererIndex);

        // A renderer that is still selected and already on the assigned stream needs no change.
        if(selectedByTrackSelector && !newStream) {
            return 1;
        }

        if(!renderer.streamIsFinal) {
            // A null selection gives an empty format array, and a null timeline stream throws
            // NullPointerException before enable. Example: a selected renderer whose stream
            // differs and is not final is enabled onto the new stream at the entry's start time
            // and offset, and updateTrack returns 3.
            TrackSelection selection = ((TrackSelection[]) audioTrackSelection.selections)[this.rendererIndex];

            AudioSource[] formats = new AudioSource[selection == null ? 0 : selection.length()];
            for(int i = 0; i < formats.length; ++i) {
                selection.getClass();
                formats[i] = selection.getFormat(i);
            }

            SampleStream timelineStream = streams[this.rendererIndex];
            timelineStream.getClass();
            renderer.enable(formats, timelineStream, timeline.getRendererStartTime(), timeline.positionOffset, timeline.info.periodId);
            return 3;
        }

        if(renderer.isEnded()) {
            this.release(renderer, mediaClock);

            // Once an ended renderer is released, its deferred reset also runs when it is no
            // longer selected or a transition is in progress.
            if(!selectedByTrackSelector || this.isTransitioning()) {
                boolean isPrimaryRelease = renderer == this.primary;
                this.releaseSlot(isPrimaryRelease);
            }

            return 1;
        }
        return 0;
    }

    /**
     * Runs any deferred reset for a primary or secondary that is already at state 0.
     */
    public final void updateDisabled() {
        if(!TrackTransitionState.isActive(this.primary)) {
            this.releaseSlot(true);
        }
        if(this.secondary != null && this.secondary.state == 0) {
            this.releaseSlot(false);
        }
    }

    /**
     * Starts at most one renderer. The primary starts if it is in state 1 and the slot state is
     * not 5; otherwise a present secondary starts if it is in state 1 and the slot state is not 4.
     */
    public final void commitTransition() {
        if(this.primary.state == 1 && this.state != 5) {
            Checks.checkStateBool(this.primary.state == 1);
            this.primary.state = 2;
            this.primary.onStarted();
        }
        else {
            boolean secondaryReady = this.secondary != null && this.secondary.state == 1;
            if(secondaryReady && this.state != 4) {
                Checks.checkStateBool(this.secondary.state == 1);
                this.secondary.state = 2;
                this.secondary.onStarted();
            }
        }
    }
}
