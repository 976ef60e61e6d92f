/*
 * Receives video, frame and SurfaceHolder events and passes them to the shared SessionToken. Some
 * events are posted as tasks to the session dispatcher, and others change session state directly.
 * The surface callbacks keep the session's surface and size in step with the holder.
 */
package unnamed;

import android.view.SurfaceHolder;

/*
 * Surface and video event listeners that forward to SessionToken.
 */
public final class SurfaceCallbacks implements VideoEventListener, SurfaceHolder.Callback, FrameEventListener {
  public final SessionToken session;

  public SurfaceCallbacks(SessionToken session) {
    this.session = session;
  }

  @Override
  public void onFirstFrameRendered() {
    session.dispatcher.post(new TickTask(7, this));
  }

  @Override
  public void onDroppedFrame() {
    FrameTracker tracker = session.frameTracker;
    // The frame count goes up only when a tracker exists, and report is called each time the count
    // is at 50 or above.
    if (tracker != null && ++tracker.frameCount >= 50) {
      tracker.report();
    }
  }

  @Override
  public void onVideoCodecPreparation(TaskException params) {
    session.dispatcher.post(new DispatchTask(this, 12, params));
  }

  @Override
  public void onVideoScaleChanged() {
    float speed = session.playbackSpeed = session.playbackSpeed;
    FrameTracker tracker = session.frameTracker;
    if (tracker != null) {
      // Sends the playback speed multiplied by the scale factor to the tracker's messenger.
      tracker.messenger.obtainMessage(3, speed * session.videoScaling.scaleFactor).sendToTarget();
    }
    session.invalidateOutput();
  }

  @Override
  public void onVideoOrientationChanged(int degrees) {
    SessionToken session = this.session;
    // Only the rotation changes; the current frame size and refresh flag are passed back
    // unchanged.
    session.updateVideoOutput(degrees, session.frameWidth, session.frameHeight, session.shouldRefresh);
    session.invalidateOutput();
  }

  @Override
  public void onCues(VideoSize videoSize) {}

  // SurfaceHolder.Callback
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The size is read from the holder's frame, because surfaceCreated gives no dimensions.
    SurfaceSize size = new SurfaceSize(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
    this.session.surfaceSize = size;
    this.session.surface = holder.getSurface();
    this.session.updateSurfaceSize(size.width, size.height);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    this.session.updateSurfaceSize(width, height);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    this.session.releaseSurface();
  }
}
