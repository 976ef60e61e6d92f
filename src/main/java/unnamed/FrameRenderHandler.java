/*
 * Creates a handler with itself as the callback and registers it with the codec adapter, so frame
 * messages arrive here. Message 0 carries a 64-bit release time split across arg1 and arg2.
 * handleFrameTime then applies it to the renderer. Long.MAX_VALUE ends the stream; any other time
 * updates the format, reports a size change, counts the frame, and sends the rendered-surface
 * event on the first frame after the playback state changes. Any RenderException is kept in the
 * renderer's pendingError.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

/** Receives rendered-frame messages from the codec and passes them to the renderer. */
public final class FrameRenderHandler implements Handler.Callback {
  public final VideoRenderer renderer;
  public final Handler handler;

  public FrameRenderHandler(VideoRenderer renderer, CodecAdapter mediaSourceCaller) {
    this.renderer = renderer;
    handler =
        AudioConstants.createHandler(/* callback= */ this);
    mediaSourceCaller.setFrameListener(this, handler);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    // Returning false for other codes lets the Handler fall back to its own handleMessage.
    if (msg.what == 0) {
      int high = msg.arg1;
      int low = msg.arg2;
      String deviceInfo = AudioConstants.deviceInfo;
      // The time is split into its high (arg1) and low (arg2) 32 bits.
      long releaseTimeNs = ((high & 0xFFFFFFFFL) << 32) | (low & 0xFFFFFFFFL);
      handleFrameTime(releaseTimeNs);
      return true;
    }
    return false;
  }

  public final void handleFrameTime(long releaseTimeNs) {
    VideoRenderer renderer = this.renderer;
    VideoEventDispatcher eventDispatcher = renderer.eventDispatcher;
    // Ignore messages from a handler that is no longer current or when there is no codec.
    if (this != renderer.frameHandler || renderer.codec == null) {
      return;
    }

    if (releaseTimeNs == Long.MAX_VALUE) {
      // Long.MAX_VALUE marks the end of the stream.
      renderer.endOfStreamPending = true;
      return;
    }

    try {
      renderer.updateFormatForTime(releaseTimeNs);
      VideoSize videoSize = renderer.decodedSize;
      // Reported only when the size is known and differs from the last reported size, so a run of
      // frames at one size sends one event.
      if (!videoSize.equals(VideoSize.UNKNOWN) && !videoSize.equals(renderer.reportedSize)) {
        renderer.reportedSize = videoSize;
        eventDispatcher.videoSizeChanged(videoSize);
      }

      renderer.counters.renderedFrames++;
      VideoFrameReleaseHelper frameReleaseHelper = renderer.frameReleaseHelper;
      // True only when the state was not already 3; setting it to 3 makes later frames skip the
      // surface event until the state is changed again.
      boolean render = frameReleaseHelper.playbackState != 3;
      frameReleaseHelper.playbackState = 3;
      frameReleaseHelper.clock.getClass();
      frameReleaseHelper.joiningStartTime = AudioConstants.msToUs(SystemClock.elapsedRealtime());
      if (render) {
        Surface surface = renderer.surface;
        if (surface != null) {
          Handler eventHandler = eventDispatcher.handler;
          if (eventHandler != null) {
            long renderTimeMs = SystemClock.elapsedRealtime();
            eventHandler.post(new EventRunnable(eventDispatcher, surface, renderTimeMs, 3));
          }
          // Set whenever a surface exists, even when no event handler is available to post the
          // event.
          renderer.firstFrameRendered = true;
        }
      }

      renderer.onFrameProcessed(releaseTimeNs);
    } catch (RenderException error) {
      // Stored on the renderer instead of propagating out of the message callback.
      renderer.pendingError = error;
    }
  }
}
