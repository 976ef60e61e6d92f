/*
 * Feeds bitmaps into a VideoSink as raw image frames at 30 fps. `replaceStream` records the stream
 * offset, builds the frame window and effect settings, and sets `formatPending`. The next
 * `renderBitmap` then builds a format from the bitmap's size, configures the sink and hands the
 * bitmap over together with the frame window, so `replaceStream` must run before any bitmap is
 * rendered. `render` drives the base class and then the sink's output. Sink failures become
 * renderer exceptions with codes 7000 and 7001. `handleMessage` and `enable` attach listeners to
 * the sink.
 */
package unnamed;

import android.graphics.Bitmap;

/** Renders bitmap images into a {@link VideoSink}. */
public final class VideoRenderer extends BaseRenderer {

  public final VideoSink videoSink;

  /**
   * Set from `mayRenderStartOfStream` in `enable`. When it is true, readiness is decided by the
   * sink's `offerInput`.
   */
  public boolean offloadEnabled;

  public FrameOutputListener outputListener;
  public PendingFlusher frameListener;

  /**
   * `enable` sets this to 0 or 1, and it becomes 2 once the sink has been configured.
   */
  public int sampleState;
  public AudioSource lastInputFormat;
  public long streamOffsetUs;

  public SourceSettings sourceSettings;
  /**
   * Set by `replaceStream` and cleared by the first `renderBitmap` after the sink has been
   * configured.
   */
  public boolean formatPending;

  public FrameWindow frameWindow;

  public VideoRenderer(TrackIndex stubContext, VideoSink encoder) {
    super(stubContext, RendererConfig.DEFAULT);
    videoSink = encoder;
    sourceSettings = DefaultSourceSettings.INSTANCE;
    // This initial offset marks the offset as unset. `renderBitmap`'s checkState requires that
    // `replaceStream` has replaced it.
    streamOffsetUs = -9223372036854775807L;
  }

  /** The codec video renderer a renderers factory builds; it draws into the factory's video sink. */
  public VideoRenderer(RendererFactory factory, android.content.Context context, android.os.Handler eventHandler,
      SessionBinding listener, FrameTimer frameTimer) {
    this(null, factory.videoSink);
    eventDispatcher = new VideoEventDispatcher(eventHandler);
  }

  /** The codec video renderer built from the default renderers factory's settings (no video sink). */
  public VideoRenderer(VideoRendererBuilder builder) {
    this(null, null);
    eventDispatcher = new VideoEventDispatcher(builder.handler);
  }

  @Override
  public void render(long inputFormat, long totalDurationUs) {
    try {
      super.render(inputFormat, totalDurationUs);
      // Sink failures become code 7001. Any throwable is then rethrown unchecked through
      // `sneakyThrow`.
      try {
        videoSink.renderOutput(inputFormat, totalDurationUs);
      } catch (WrappedFailure e) {
        throw createRendererException(e, e.format, false, 7001);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isSourceReady() throws RenderException {
    VideoSink encoder = videoSink;
    // If the sink is not ready, it is offered a buffer with an empty format, and its acceptance
    // decides the result. A failure there becomes code 7000.
    if (encoder.isReady()) {
      return true;
    }

    FormatBuilder builder = new FormatBuilder();
    AudioSource inputBuffer = new AudioSource(builder);
    try {
      return encoder.queueInputBuffer(inputBuffer);
    } catch (WrappedFailure e) {
      throw createRendererException(e, inputBuffer, false, 7000);
    }
  }

  @Override
  public boolean renderBitmap(long positionUs, Bitmap bitmap, long rawBytes) {
    // The sink is configured with the bitmap's size: a 1920x1080 bitmap gives width 1920 and
    // height 1080. It receives the previous `sampleState`, which is then set to 2.
    if (formatPending) {
      Checks.checkState(streamOffsetUs != -9223372036854775807L);

      FormatBuilder builder = new FormatBuilder();
      builder.sampleMimeType = MimeTypes.normalize("image/raw");
      builder.width = bitmap.getWidth();
      builder.height = bitmap.getHeight();
      builder.colorInfo = ColorInfo.DEFAULT;
      builder.setFrameRate(30f);
      AudioSource inputFormat = lastInputFormat = new AudioSource(builder);
      long streamOffsetUs = this.streamOffsetUs;
      int sampleState = this.sampleState;
      SourceSettings sourceSettings = this.sourceSettings;
      videoSink.configure(2, sampleState, streamOffsetUs, inputFormat, sourceSettings);
      this.sampleState = 2;
      formatPending = false;
    }

    FrameWindow window = frameWindow;
    window.getClass();
    VideoSink encoder = videoSink;
    // If the sink refuses the bitmap, the method returns false before enabling or starting the
    // sink.
    if (!encoder.setOutputBitmap(bitmap, window)) {
      return false;
    }
    encoder.enable();

    StreamState conditions = streamState;
    MediaPeriodId position = currentPeriodId;
    position.getClass();
    if (RendererFactory.isFinalPeriod(conditions, position)) {
      encoder.start();
    }
    PendingFlusher listener = frameListener;
    if (listener != null) {
      AudioSource renderedPayload = lastInputFormat;
      // This requires that a format has been configured, so it throws if no
      // `replaceStream`/`renderBitmap` configuration preceded it.
      renderedPayload.getClass();
      listener.flush();
    }
    return true;
  }

  @Override
  public void handleMessage(int messageType, Object message) {
    // Types 7 and 11 require a non-null message. Type 23 accepts null, which clears
    // `frameListener`.
    switch (messageType) {
      case 7:
        message.getClass();
        OutputSurface outputSurface = (OutputSurface) message;
        videoSink.setFrameMetadataListener(outputSurface);
        break;
      case 11:
        message.getClass();
        outputListener = (FrameOutputListener) message;
        break;
      case 23:
        frameListener = (PendingFlusher) message;
        break;
      default:
        super.handleMessage(messageType, message);
        break;
    }
  }

  @Override
  public boolean isEnded() {
    // The renderer has ended only once the output stream and the sink have both ended and the
    // frame window, if any, has no further frames.
    if (outputStreamEnded && videoSink.isEnded()) {
      FrameWindow window = frameWindow;
      return window == null || !window.hasNext();
    }
    return false;
  }

  @Override
  public boolean isReadyToRender() {
    if (offloadEnabled) {
      return videoSink.offerInput(super.isReadyToRender());
    }
    return super.isReadyToRender();
  }

  @Override
  public void enable(boolean joining, boolean mayRenderStartOfStream) {
    // If `mayRenderStartOfStream` is true, this gives `firstFrameState` 1, offload on and
    // `sampleState` 0; if false, it gives 0, off and 1.
    firstFrameState = mayRenderStartOfStream ? 1 : 0;
    offloadEnabled = mayRenderStartOfStream;
    sampleState = mayRenderStartOfStream ? 0 : 1;
    SinkCallback listener = new SinkCallback(this);
    videoSink.setListener(listener);
  }

  @Override
  public void onStreamChanged(long startPositionUs, boolean offsetUs, boolean isDecoderOnly) {
    // The second FrameWindow argument is the period duration plus `timeOffsetUs`. For example, a
    // duration of 5000000 with an offset of 1000000 gives 6000000.
    if (!offsetUs) {
      videoSink.setPaused(true);
      StreamState requestPayload = streamState;
      MediaPeriodId position = currentPeriodId;
      position.getClass();
      EditedClip telemetry = TimelineUtil.buildRangeFor(requestPayload, position);
      long frameRate = telemetry.getDurationUs() + timeOffsetUs;
      frameWindow = new FrameWindow(startPositionUs, frameRate, 30f);
    }
    super.onStreamChanged(startPositionUs, offsetUs, isDecoderOnly);
  }

  @Override
  public void replaceStream(
      AudioSource[] formats,
      long renderingOffsetUs,
      long offsetUs,
      MediaPeriodId mediaPeriodId) {
    // Only a single-period stream is accepted.
    Checks.checkState(streamState.getPeriodCount() == 1);
    streamOffsetUs = renderingOffsetUs;
    EditedClip telemetry = TimelineUtil.buildRangeFor(streamState, mediaPeriodId);
    // The effects come from the incoming `mediaPeriodId`, whereas the frame window is built from
    // `currentPeriodId`.
    long durationMinus = TimelineUtil.getDurationMinus(streamState, mediaPeriodId, offsetUs);
    videoSink.setStreamOffset(durationMinus);

    StreamState conditions = streamState;
    MediaPeriodId position = currentPeriodId;
    position.getClass();
    EditedClip positionclass = TimelineUtil.buildRangeFor(conditions, position);
    long vidHeight = timeOffsetUs;
    long frameRate = vidHeight + positionclass.getDurationUs();
    frameWindow = new FrameWindow(renderingOffsetUs, frameRate, 30f);

    sourceSettings = SourceSettings.copyOf(telemetry.effects.videoEffects);
    formatPending = true;
    super.replaceStream(formats, renderingOffsetUs, offsetUs, mediaPeriodId);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
