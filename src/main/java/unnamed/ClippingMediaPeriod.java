/*
 * Wraps another media period so that everything it reports stays inside the window [startUs,
 * endUs], where an endUs of Long.MIN_VALUE means the window has no end. Calls go straight to the
 * wrapped period, and positions coming back are clamped into the window. prepare must run before
 * the wrapped period's callbacks arrive, because they are forwarded to the stored callback.
 * selectTracks wraps the wrapped period's streams in ClippedSampleStream objects, which share this
 * instance's state. An initial discontinuity can be held at the selected position and is then
 * reported once by readDiscontinuity.
 */
package unnamed;

import java.util.Objects;

/** {@link MediaPeriod} that wraps a {@link MediaPeriod} and clips its {@link SampleStream}s. */
public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriodCallback {

  public final MediaPeriod mediaPeriod;
  public final boolean checkEndPositions;
  /**
   * Wrappers handed to the caller, one per track slot; a slot is null when it has no stream.
   */
  public ClippedSampleStream[] streams;
  public long startUs;
  public long endUs;
  /**
   * The sentinel -9223372036854775807L (one above Long.MIN_VALUE) means no initial discontinuity
   * is waiting.
   */
  public long pendingInitialDiscontinuityPositionUs;
  public MediaPeriodCallback callback;
  public LoadError loadError;
  /**
   * Last discontinuity position reported, so that readDiscontinuity does not report the same
   * clamped position twice.
   */
  public long lastSeekPositionUs;
  /**
   * Set once the initial discontinuity has been consumed; shouldKeepInitialDiscontinuity then
   * returns false.
   */
  public boolean pendingInitialDiscontinuity;
  public boolean released;

  /**
   * True when the wrapped period itself stopped at endUs, so buffered and load positions only need
   * a min with endUs and never turn into end of source.
   */
  public boolean endUsMatchesPeriod;

  public ClippingMediaPeriod(
          MediaPeriod mediaPeriod,
          boolean enableInitialDiscontinuity,
          long startUs,
          long endUs,
          boolean checkEndPositions) {
    this.mediaPeriod = mediaPeriod;
    this.streams = new ClippedSampleStream[0];
    this.pendingInitialDiscontinuityPositionUs =
            enableInitialDiscontinuity ? startUs : -9223372036854775807L;
    this.lastSeekPositionUs = -9223372036854775807L;
    this.checkEndPositions = checkEndPositions;
    // Runs after checkEndPositions is assigned, because updateClipping reads it.
    updateClipping(startUs, endUs);
  }

  /**
   * Returns whether the initial discontinuity is still pending.
   */
  public final boolean shouldKeepInitialDiscontinuity() {
    // True only while a discontinuity position is stored and it has not yet been consumed.
    return pendingInitialDiscontinuityPositionUs != -9223372036854775807L
            && !pendingInitialDiscontinuity;
  }

  /**
   * Updates the clipping parameters.
   */
  public final void updateClipping(long startUs, long endUs) {
    this.startUs = startUs;
    this.endUs = endUs;
    if (checkEndPositions) {
      // The wrapped period must return either Long.MIN_VALUE or exactly endUs; any other value
      // fails the state check that follows.
      long seekEndUs = mediaPeriod.updateEndPositionUs(endUs);
      Checks.checkStateLongs(
              seekEndUs == Long.MIN_VALUE || seekEndUs == endUs,
              "Period updating end positions not supported, %s!=%s",
              seekEndUs,
              endUs);
      endUsMatchesPeriod = seekEndUs == endUs;
    }
  }

  /**
   * Zeroes the encoder delay when the clip does not start at 0, and zeroes the padding when the
   * clip has an end, because the trimmed edge no longer holds them. Example: delay 576, padding
   * 1000, startUs 0 and endUs 10_000_000 keep the delay 576 and set the padding to 0. The cell is
   * left as is when both values are already 0.
   */
  public static void trimGaplessPadding(ValueCell cell, long startUs, long endUs) {
    AudioSource mediaItem = (AudioSource) cell.value;
    // Throws NullPointerException if the cell holds no value.
    mediaItem.getClass();
    int padStart = mediaItem.encoderDelay;
    int padEnd = mediaItem.encoderPadding;
    if (padStart != 0 || padEnd != 0) {
      int effectiveDelay = startUs != 0 ? 0 : padStart;
      int effectivePadding = endUs != Long.MIN_VALUE ? 0 : padEnd;
      FormatBuilder builder = mediaItem.copyBuilder();
      builder.encoderDelay = effectiveDelay;
      builder.encoderPadding = effectivePadding;
      cell.value = new AudioSource(builder);
    }
  }

  @Override
  public final void onPrepared(MediaPeriod mediaPeriod) {
    // Preparation is not reported while a load error is stored; maybeThrowPrepareError throws that
    // error instead.
    if (loadError != null) {
      return;
    }
    MediaPeriodCallback callback = this.callback;
    // Throws NullPointerException if prepare has not stored a callback.
    callback.getClass();
    callback.onPrepared(this);
  }

  @Override
  public final void onContinueLoadingRequested(MediaPeriod source) {
    MediaPeriodCallback callback = this.callback;
    callback.getClass();
    callback.onContinueLoadingRequested(this);
  }

  @Override
  public final boolean isLoading() {
    return mediaPeriod.isLoading();
  }

  @Override
  public final long getNextLoadPositionUs() {
    long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
    // The wrapped period already stops at endUs, so a min with endUs is enough.
    if (endUsMatchesPeriod) {
      long endUs = this.endUs;
      if (endUs != Long.MIN_VALUE && nextLoadPositionUs != Long.MIN_VALUE) {
        return Math.min(endUs, nextLoadPositionUs);
      }
      return nextLoadPositionUs;
    }
    if (nextLoadPositionUs == Long.MIN_VALUE) {
      return Long.MIN_VALUE;
    }
    long endUs2 = this.endUs;
    // A position at or past endUs becomes Long.MIN_VALUE, meaning nothing more is loaded. Example:
    // endUs 10_000_000 and a next position of 10_500_000 return Long.MIN_VALUE.
    return (endUs2 == Long.MIN_VALUE || nextLoadPositionUs < endUs2) ? nextLoadPositionUs : Long.MIN_VALUE;
  }

  @Override
  public final long getBufferedPositionUs() {
    long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
    if (endUsMatchesPeriod) {
      long endUs = this.endUs;
      if (endUs != Long.MIN_VALUE && bufferedPositionUs != Long.MIN_VALUE) {
        return Math.min(endUs, bufferedPositionUs);
      }
      return bufferedPositionUs;
    }
    if (bufferedPositionUs == Long.MIN_VALUE) {
      return Long.MIN_VALUE;
    }
    long endUs2 = this.endUs;
    return (endUs2 == Long.MIN_VALUE || bufferedPositionUs < endUs2) ? bufferedPositionUs : Long.MIN_VALUE;
  }

  @Override
  public final long seekToUs(long positionUs) {
    // An explicit seek replaces any held initial discontinuity.
    pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
    for (ClippedSampleStream stream : streams) {
      if (stream != null) {
        // Clears the end flag so the wrappers can read again after the seek.
        stream.sentEndOfStream = false;
      }
    }
    long seekUs = mediaPeriod.seekToUs(positionUs);
    long startUs = this.startUs;
    long endUs = this.endUs;
    // Example: startUs 2_000_000 and a wrapped result of 1_500_000 give 2_000_000.
    long clampedSeekUs = Math.max(seekUs, startUs);
    return endUs != Long.MIN_VALUE ? Math.min(clampedSeekUs, endUs) : clampedSeekUs;
  }

  @Override
  public final void discardBuffer() {
    // selectTracks reads this flag afterwards and then marks the initial discontinuity as
    // consumed.
    released = true;
    mediaPeriod.discardBuffer();
  }

  @Override
  public final void reevaluateBuffer(long positionUs) {
    mediaPeriod.reevaluateBuffer(positionUs);
  }

  @Override
  public final void prepare(MediaPeriodCallback callback, long positionUs) {
    this.callback = callback;
    mediaPeriod.prepare(this, positionUs);
  }

  @Override
  public final void maybeThrowPrepareError() {
    LoadError cause;
    try {
      cause = loadError;
      if (cause != null) {
        throw cause;
      }
      mediaPeriod.maybeThrowPrepareError();
    } catch (Throwable t) {
      // rethrow uses an unchecked generic cast, so checked Throwables pass through without being
      // declared.
      throw rethrow(t);
    }
  }

  @Override
  public final TrackGroupArray getTrackGroups() {
    return mediaPeriod.getTrackGroups();
  }

  @Override
  public final long selectTracks(
          TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    this.streams = new ClippedSampleStream[streams.length];
    SampleStream[] internalStreams = new SampleStream[streams.length];
    for (int i = 0; i < streams.length; i++) {
      // The caller's array must hold only ClippedSampleStream objects or nulls; anything else
      // throws ClassCastException.
      this.streams[i] = (ClippedSampleStream) streams[i];
      internalStreams[i] = this.streams[i] != null ? this.streams[i].sampleStream : null;
    }
    long enablePositionUs = mediaPeriod.selectTracks(selections, mayRetainStreamFlags, internalStreams, streamResetFlags, positionUs);
    long endUs = this.endUs;
    // The start position is never earlier than the requested positionUs and never later than
    // endUs.
    long effectivePositionUs = Math.max(enablePositionUs, positionUs);
    if (endUs != Long.MIN_VALUE) {
      effectivePositionUs = Math.min(effectivePositionUs, endUs);
    }
    long requestedPositionUs = effectivePositionUs;
    boolean hasPendingInitialDiscontinuity = false;
    for (int i2 = 0; i2 < streams.length; i2++) {
      SampleStream internalStream = internalStreams[i2];
      if (internalStream == null) {
        this.streams[i2] = null;
      } else if (this.streams[i2] == null || this.streams[i2].sampleStream != internalStream) {
        boolean shouldHoldInitialDiscontinuity;
        if (!shouldKeepInitialDiscontinuity()) {
          shouldHoldInitialDiscontinuity = false;
        } else {
          // Enabling earlier than requested means samples before positionUs will be read, so the
          // discontinuity is held.
          boolean enablePositionBeforeRequestedTime = enablePositionUs < positionUs;
          if (enablePositionBeforeRequestedTime) {
            shouldHoldInitialDiscontinuity = true;
          } else if (enablePositionUs != 0) {
            TrackSelection selection = selections[i2];
            if (selection != null) {
              AudioSource format = selection.getSelectedFormat();
              // If some samples are not sync samples, decoding may start before the position, so
              // the discontinuity is held. It is not held when enablePositionUs is 0.
              shouldHoldInitialDiscontinuity = !MimeTypes.allSamplesAreSyncSamples(format.sampleMimeType, format.codecs);
            } else {
              shouldHoldInitialDiscontinuity = false;
            }
          } else {
            shouldHoldInitialDiscontinuity = false;
          }
        }
        this.streams[i2] = new ClippedSampleStream(this, Objects.requireNonNull(internalStreams[i2]), shouldHoldInitialDiscontinuity);
        hasPendingInitialDiscontinuity |= shouldHoldInitialDiscontinuity;
      }
      // Writes the wrapper, or null, back into the caller's array.
      streams[i2] = this.streams[i2];
    }
    // A single holding stream is enough to keep the discontinuity at the clamped position.
    pendingInitialDiscontinuityPositionUs = hasPendingInitialDiscontinuity ? requestedPositionUs : -9223372036854775807L;
    if (released) {
      pendingInitialDiscontinuity = true;
    }
    return requestedPositionUs;
  }

  @Override
  public final void discardBufferUntil(long positionUs) {
    mediaPeriod.discardBufferUntil(positionUs);
  }

  @Override
  public final boolean continueLoading(ReadRequest loadingInfo) {
    return mediaPeriod.continueLoading(loadingInfo);
  }

  @Override
  public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    // Seeks exactly to the clip start are not adjusted.
    if (positionUs == startUs) {
      return startUs;
    }
    long startUs = this.startUs;
    long periodPositionUs = positionUs - startUs;
    long seekToleranceBefore2 = seekParameters.toleranceBefore;
    // The earlier tolerance is limited so that a seek cannot land before startUs. Example: startUs
    // 1_000_000, positionUs 1_300_000 and toleranceBefore 500_000 give 300_000.
    long clampedSeekToleranceBefore = AudioConstants.clamp(
            seekToleranceBefore2,
            0L,
            periodPositionUs);
    long endUs = this.endUs;
    // The later tolerance is limited so that a seek cannot land past endUs; with no end it is not
    // limited.
    long clampedSeekToleranceAfter = AudioConstants.clamp(
            seekParameters.toleranceAfter,
            0L,
            endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - positionUs);
    if (clampedSeekToleranceBefore != seekParameters.toleranceBefore
            || clampedSeekToleranceAfter != seekParameters.toleranceAfter) {
      // A new SeekParameters object is made only when a clamp changed a value.
      seekParameters = new SeekParameters(clampedSeekToleranceBefore, clampedSeekToleranceAfter);
    }
    return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
  }

  @Override
  public final long readDiscontinuity() {
    if (shouldKeepInitialDiscontinuity()) {
      // Consumes the held discontinuity, then calls again so that a discontinuity from the wrapped
      // period, if any, takes priority.
      long initialDiscontinuityUs = pendingInitialDiscontinuityPositionUs;
      pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
      pendingInitialDiscontinuity = true;
      lastSeekPositionUs = initialDiscontinuityUs;
      long childDiscontinuityPositionUs = readDiscontinuity();
      return childDiscontinuityPositionUs != -9223372036854775807L ? childDiscontinuityPositionUs : initialDiscontinuityUs;
    }
    long discontinuityPositionUs = mediaPeriod.readDiscontinuity();
    if (discontinuityPositionUs == -9223372036854775807L) {
      return -9223372036854775807L;
    }
    long startUs = this.startUs;
    long endUs = this.endUs;
    long discontinuityPositionUs2 = Math.max(discontinuityPositionUs, startUs);
    if (endUs != Long.MIN_VALUE) {
      discontinuityPositionUs2 = Math.min(discontinuityPositionUs2, endUs);
    }
    long discontinuityPositionUs3 = discontinuityPositionUs2;
    // After clamping, two different wrapped positions can map to the same value; repeats are
    // reported as no discontinuity. Example: startUs 2_000_000, a last value of 2_000_000 and a
    // wrapped value of 1_800_000 return the sentinel.
    if (discontinuityPositionUs3 == this.lastSeekPositionUs) {
      return -9223372036854775807L;
    }
    this.lastSeekPositionUs = discontinuityPositionUs3;
    return discontinuityPositionUs3;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
