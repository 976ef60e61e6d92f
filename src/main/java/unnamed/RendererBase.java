/*
 * Base class for a playback renderer that reads from a SampleStream. enable installs the stream,
 * formats, time offset and period id, then recomputes durationUs. readData pulls samples and
 * formats and converts stream times to renderer times by adding streamOffsetUs, advancing
 * readingPositionUs as it goes. resetPosition moves to a new position and may skip data.
 * Subclasses supply render, supportsFormat, getName, isReady and isEnded, and override the empty
 * on* hooks, which enable and resetPosition call last, after the shared state is updated.
 */
package unnamed;

/**
 * Tracks the stream, its time offset, the furthest read position and the current period's
 * duration.
 */
public abstract class RendererBase implements PlaybackRenderer {
    public CapabilitiesListener capabilitiesListener;
    public RendererSettings configuration;
    /**
     * Renderer index, reported in the RenderException that createRendererException builds.
     */
    public int index;
    public TextureHolder playerId;
    public Clock clock;
    /**
     * Lifecycle state, read by getDurationToProgressUs.
     */
    public int state;
    /**
     * Set by enable. resetPosition and readData use it without a null check, so enable must be
     * called first.
     */
    public SampleStream stream;
    public AudioSource[] formats;
    /**
     * Added to stream times to get renderer times, and subtracted in resetPosition to go the other
     * way.
     */
    public long streamOffsetUs;
    public long lastResetPositionUs;
    /**
     * While false, an end-of-stream buffer yields -3 rather than -4. enable refuses to run while
     * it is true, and resetPosition clears it.
     */
    public boolean streamIsFinal;
    /**
     * True only while createRendererException is calling supportsFormat.
     */
    public boolean throwRendererExceptionIsExecuting;
    public MediaPeriodId mediaPeriodId;
    public final Object lock = new Object();
    public final int trackType;
    public final ValueCell formatHolder;
    /**
     * Furthest renderer time read so far, or Long.MIN_VALUE once the stream has been read to its
     * end.
     */
    public long readingPositionUs;
    public StreamState timeline;
    public long durationUs;

    public RendererBase(int trackType) {
        this.trackType = trackType;
        formatHolder = new ValueCell(26, false);
        // Long.MIN_VALUE marks a stream read to its end; see hasReadStreamToEnd.
        readingPositionUs = Long.MIN_VALUE;
        timeline = StreamState.EMPTY;
        // Long.MIN_VALUE + 1, the value used whenever no duration can be derived.
        durationUs = -9223372036854775807L;
    }

    public static int combineFlags(int first, int second, int third, int fourth) {
        // 0x80 is always set. For example, combineFlags(4, 0, 0, 0) is 0x84 = 132.
        return first | second | third | 0x80 | fourth;
    }

    public static boolean isFormatSupported(int formatSupport, boolean z) {
        // The low three bits hold the support level. A level of 4 always passes, and 3 passes only
        // when z is true. For example, 0x84 & 7 = 4.
        int i = formatSupport & 7;
        return i == 4 || z && i == 3;
    }

    /**
     * Clears the final flag and sets both positions to positionUs, so the stream no longer counts
     * as read to its end.
     */
    public final void resetPosition(long positionUs, boolean joining, boolean mayRenderStartOfStream) {
        streamIsFinal = false;
        this.lastResetPositionUs = positionUs;
        readingPositionUs = positionUs;
        // A true mayRenderStartOfStream passes through unchanged. A false one becomes true only if
        // skipData returns non-zero.
        if (!mayRenderStartOfStream) {
            SampleStream channel = this.stream;
            // skipTo takes a stream-relative time. With position 5_000_000 and offset 1_000_000 it
            // skips to 4_000_000.
            mayRenderStartOfStream = channel.skipData(positionUs - streamOffsetUs) != 0;
        }
        onPositionReset(positionUs, joining, mayRenderStartOfStream);
    }

    public void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) {
    }

    /**
     * The default capability mask is 0 until a subclass overrides it.
     */
    public int getCapabilities() {
        return 0;
    }

    /**
     * By default no position can be skipped to.
     */
    public boolean canSkipTo(long j) {
        return false;
    }

    public abstract void render(long j, long j2);

    public abstract int supportsFormat(AudioSource audioSource);

    public abstract String getName();

    public abstract boolean isReady();

    public abstract boolean isEnded();

    /**
     * By default every message is ignored.
     */
    @Override
    public void handleMessage(int state, Object message) {
    }

    /**
     * With bit 0 of i set, the read position is never advanced. -4 means a buffer was read and -5
     * a format; other results pass through unchanged.
     */
    public final int readData(ValueCell valueCell, DecoderInputBuffer sampleBuffer, int i) {
        boolean z = (i & 1) != 0;
        SampleStream channel = this.stream;
        int data = channel.readData(valueCell, sampleBuffer, i);
        if (data == -4) {
            if (sampleBuffer.hasFlag(4)) {
                if (!z) {
                    // Marks the stream as read to its end, so hasReadStreamToEnd returns true and
                    // the next enable takes its positionUs.
                    readingPositionUs = Long.MIN_VALUE;
                }
                // An end-of-stream buffer yields -4 only once the stream is marked final, and -3
                // otherwise.
                return streamIsFinal ? -4 : -3;
            }
            // Converts the stream time to renderer time: 2_000_000 plus an offset of 1_000_000
            // gives 3_000_000. The shift applies even when the position is left alone.
            long j = sampleBuffer.timeUs += streamOffsetUs;
            if (!z) {
                // max keeps the furthest time, so an earlier sample never moves the position back:
                // 3_000_000 followed by 2_500_000 leaves 3_000_000.
                readingPositionUs = Math.max(readingPositionUs, j);
                return data;
            }
        } else if (data == -5) {
            AudioSource audioSource = (AudioSource) valueCell.value;
            long j2 = audioSource.offsetUs;
            // Long.MAX_VALUE means no subsample offset. Any other value is shifted by
            // streamOffsetUs into a new AudioSource placed in the cell.
            if (j2 != Long.MAX_VALUE) {
                FormatBuilder builder = audioSource.copyBuilder();
                builder.appliedGeneration = j2 + streamOffsetUs;
                // A new AudioSource replaces the cell's value. With an offset of 500_000 and a
                // streamOffsetUs of 1_000_000, the builder gets 1_500_000.
                valueCell.value = new AudioSource(builder);
            }
        }
        // Other results are returned as given, including -3 and a -4 read with bit 0 set after its
        // time was shifted.
        return data;
    }

    /**
     * The result is the unset value when the timeline is empty, there is no period id or the
     * period is absent. It is the ad's duration inside an ad, 0 when a later ad group follows, and
     * otherwise the period's duration.
     */
    public final void updateDurationUs() {
        if (!timeline.isEmpty()) {
            MediaPeriodId periodReference = this.mediaPeriodId;
            if (periodReference != null) {
                int indexOfPeriod = timeline.getIndexOfPeriod(periodReference.periodUid);
                if (indexOfPeriod == -1) {
                    durationUs = -9223372036854775807L;
                    return;
                }
                // A fresh Period is filled in on each call.
                Period period = timeline.getPeriod(indexOfPeriod, new Period(), false);
                durationUs = period.durationUs;
                int adGroupIndex = periodReference.adGroupIndex;
                if (adGroupIndex != -1) {
                    // For ad group 1 and ad index 2, this reads durationsUs[2] of group 1.
                    durationUs = period.adPlaybackState.getAdGroup(adGroupIndex).durationsUs[periodReference.adIndexInAdGroup];
                    return;
                }
                int nextAdGroupIndex = periodReference.nextAdGroupIndex;
                if (nextAdGroupIndex != -1) {
                    // getClass throws NullPointerException if that ad group is null.
                    period.adPlaybackState.getAdGroup(nextAdGroupIndex).getClass();
                    durationUs = 0L;
                }
                return;
            }
        }
        // Reached when the timeline is empty or mediaPeriodId is null.
        durationUs = -9223372036854775807L;
    }

    public final void enable(AudioSource[] formats, SampleStream streamSource, long positionUs, long offsetUs, MediaPeriodId mediaPeriodId) {
        // Not allowed once the stream has been marked final.
        Checks.checkState(!streamIsFinal);
        this.stream = streamSource;
        // Set before updateDurationUs, which reads it.
        this.mediaPeriodId = mediaPeriodId;
        updateDurationUs();
        // Takes the new position only when the previous stream was read to its end.
        if (readingPositionUs == Long.MIN_VALUE) {
            readingPositionUs = positionUs;
        }
        this.formats = formats;
        // Formats and offset are stored after updateDurationUs but before the hook, so
        // onStreamChanged sees the new values.
        this.streamOffsetUs = offsetUs;
        onStreamChanged(formats, positionUs, offsetUs, mediaPeriodId);
    }

    public RendererClock getMediaClock() {
        return null;
    }

    public long getDurationToProgressUs(long positionUs, long elapsedRealtimeUs) {
        // In state 1 a ready or ended renderer asks again after 1 s, and otherwise after 10 ms.
        if (state == 1 && (isEnded() || isReady())) {
            return 1000000L;
        }
        return 10000L;
    }

    public void onReset() {
    }

    public void onReleased() {
    }

    /**
     * Called last from enable, with the new formats, start position, offset and period.
     */
    public void onStreamChanged(AudioSource[] formats, long startPositionUs, long offsetUs, MediaPeriodId mediaPeriodId) {
    }

    /**
     * Called last from resetPosition, after the positions are set and any skip is done.
     */
    public void onPositionReset(long positionUs, boolean joining, boolean mayRenderStartOfStream) {
    }

    public void onEnabled(boolean joining, boolean mayRenderStartOfStream) {
    }

    public void onDisabled() {
    }

    public void onEnd() {
    }

    public void onRendererReset() {
    }

    public void onStarted() {
    }

    public void onStopped() {
    }

    /**
     * Always builds a type 1 (renderer) failure carrying this renderer's name, index and
     * mediaPeriodId.
     */
    public final RenderException createRendererException(Exception cause, AudioSource format, boolean isRecoverable, int errorCode) {
        int iSupportsFormat;
        // Skips the query for a null format, or when called again from inside supportsFormat.
        if (format != null && !throwRendererExceptionIsExecuting) {
            // Guards against recursion when supportsFormat itself fails.
            throwRendererExceptionIsExecuting = true;
            try {
                iSupportsFormat = supportsFormat(format) & 7;
            } catch (Exception e) {
                // A RenderException counts as level 4. Anything else propagates after the flag is
                // reset in finally.
                if (!(e instanceof RenderException)) {
                    throw e;
                }
                iSupportsFormat = 4;
            } finally {
                throwRendererExceptionIsExecuting = false;
            }
        } else {
            iSupportsFormat = 4;
        }
        String name = getName();
        // A null format also reports support 4.
        return new RenderException(1, cause, errorCode, name, index, format, format == null ? 4 : iSupportsFormat, mediaPeriodId, isRecoverable);
    }

    public final boolean hasReadStreamToEnd() {
        // A new renderer also returns true, since the constructor starts readingPositionUs at
        // Long.MIN_VALUE; this is why the first enable always takes its position.
        return readingPositionUs == Long.MIN_VALUE;
    }
}
