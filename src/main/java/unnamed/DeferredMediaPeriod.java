/*
 * Stands in for a media period that does not exist yet. prepare, discardBuffer and a pending seek
 * are recorded so that createPeriod can replay them once mediaSource has made the real period.
 * Until then, continueLoading, isLoading and updateEndPositionUs return neutral values, and
 * maybeThrowPrepareError reports source errors. The other methods read mediaPeriod directly, so
 * they need createPeriod to have run first. Callbacks from the real period are passed on with this
 * object as the source.
 */
package unnamed;

import java.util.Objects;

/** Media period that defers creating the actual period until {@link #createPeriod} is called. */
public final class DeferredMediaPeriod implements MediaPeriod, MediaPeriodCallback {

  public final MediaPeriodId mediaPeriodId;
  public final Allocator allocator;
  public final long preparePositionUs;
  public MediaPeriodCallback callback;
  public BaseMediaSource mediaSource;
  public MediaPeriod mediaPeriod;

  /**
   * Set by discardBuffer so that createPeriod can replay that call on the new period.
   */
  public boolean prepared;
  /**
   * Position that replaces the prepare position; the sentinel -9223372036854775807L means none.
   */
  public long pendingSeekPositionUs;

  /**
   * Creates a new deferred media period.
   *
   * @param mediaPeriodId The identifier of the period.
   * @param allocator The allocator to pass when creating the media period.
   * @param preparePositionUs The start position to use as the prepare position of the underlying
   *     media period.
   */
  public DeferredMediaPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long preparePositionUs) {
    this.mediaPeriodId = mediaPeriodId;
    this.allocator = allocator;
    this.preparePositionUs = preparePositionUs;
    pendingSeekPositionUs = -9223372036854775807L;
  }

  @Override
  public final void prepare(MediaPeriodCallback callback, long positionUs) {
    this.callback = callback;
    // With no period yet, only the callback is kept; createPeriod prepares the period later.
    if (mediaPeriod != null) {
      long prepareInternalPositionUs =
          pendingSeekPositionUs != -9223372036854775807L ? pendingSeekPositionUs : preparePositionUs;
      mediaPeriod.prepare(this, prepareInternalPositionUs);
    }
  }

  @Override
  public final void onPrepared(MediaPeriod mediaPeriod) {
    MediaPeriodCallback callback = this.callback;
    String tag = AudioConstants.TAG;
    callback.onPrepared(this);
  }

  @Override
  public final void onContinueLoadingRequested(MediaPeriod source) {
    MediaPeriodCallback callback = this.callback;
    String tag = AudioConstants.TAG;
    callback.onContinueLoadingRequested(this);
  }

  @Override
  public final void maybeThrowPrepareError() {
    if (mediaPeriod != null) {
      mediaPeriod.maybeThrowPrepareError();
    } else if (mediaSource != null) {
      // Before createPeriod, errors come from the source.
      mediaSource.maybeThrowSourceError();
    }
  }

  @Override
  public final TrackGroupArray getTrackGroups() {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.getTrackGroups();
  }

  @Override
  public final long selectTracks(
      TrackSelection[] selections,
      boolean[] mayRetainStreamFlags,
      SampleStream[] streams,
      boolean[] streamResetFlags,
      long positionUs) {
    // A pending seek replaces only the default prepare position. Example: preparePositionUs 0,
    // pending 5_000_000 and positionUs 0 give 5_000_000.
    if (pendingSeekPositionUs != -9223372036854775807L && positionUs == preparePositionUs) {
      positionUs = pendingSeekPositionUs;
    }
    // The pending seek is cleared after the first track selection whether it was used or not.
    pendingSeekPositionUs = -9223372036854775807L;
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.selectTracks(
        selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
  }

  @Override
  public final boolean continueLoading(ReadRequest loadingInfo) {
    return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
  }

  @Override
  public final boolean isLoading() {
    return mediaPeriod != null && mediaPeriod.isLoading();
  }

  @Override
  public final long getNextLoadPositionUs() {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.getNextLoadPositionUs();
  }

  @Override
  public final long readDiscontinuity() {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.readDiscontinuity();
  }

  @Override
  public final long updateEndPositionUs(long endPositionUs) {
    return mediaPeriod != null ? mediaPeriod.updateEndPositionUs(endPositionUs) : Long.MIN_VALUE;
  }

  @Override
  public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
  }

  @Override
  public final long getBufferedPositionUs() {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.getBufferedPositionUs();
  }

  @Override
  public final long seekToUs(long positionUs) {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    return mediaPeriod.seekToUs(positionUs);
  }

  @Override
  public final void reevaluateBuffer(long positionUs) {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    mediaPeriod.reevaluateBuffer(positionUs);
  }

  @Override
  public final void discardBuffer() {
    prepared = true;
    if (mediaPeriod != null) {
      mediaPeriod.discardBuffer();
    }
  }

  @Override
  public final void discardBufferUntil(long positionUs) {
    MediaPeriod mediaPeriod = this.mediaPeriod;
    String tag = AudioConstants.TAG;
    mediaPeriod.discardBufferUntil(positionUs);
  }

  public final void createPeriod(MediaPeriodId id) {
    long preparePositionUs = this.preparePositionUs;
    long prepareInternalPositionUs =
        pendingSeekPositionUs != -9223372036854775807L ? pendingSeekPositionUs : preparePositionUs;
    // mediaSource must be set before this call, or requireNonNull throws.
    BaseMediaSource mediaSource = Objects.requireNonNull(this.mediaSource);
    mediaPeriod = mediaSource.createPeriod(id, allocator, prepareInternalPositionUs);
    if (prepared) {
      mediaPeriod.discardBuffer();
    }
    // Prepares at once only if prepare already stored a callback.
    if (callback != null) {
      mediaPeriod.prepare(this, prepareInternalPositionUs);
    }
  }
}
