/*
 * Declares the operations of a video output stage: enabling, configuring, starting, resetting and
 * releasing it; feeding input through queueInputBuffer and offerInput; rendering at playback
 * positions; and output to a Surface or Bitmap. It also sets speed, scaling, effects, stream
 * offset and listeners. Only the contract is declared here, so call order and return meanings rest
 * with implementers; queueInputBuffer and renderOutput may throw WrappedFailure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.List;

public interface VideoSink {

    boolean isReady();

    void flush();

    void setScalingMode(int scalingMode);

    void setPlaybackSpeed(float speed);

    boolean isEnded();

    Surface getSurface();

    void clearOutput();

    void enable();

    void disable();

    void setOutputSurface(Surface surface, SurfaceSize colorSpec);

    boolean queueInputBuffer(AudioSource buffer) throws WrappedFailure;

    boolean renderFrame(long position, RenderTarget target);

    void start();

    void setPaused(boolean paused);

    void setEffects(List effects);

    void signalEndOfStream();

    void configure(int width, int height, long startPositionUs, AudioSource inputSource, List effects);

    void release();

    void renderOutput(long positionUs, long elapsedRealtimeUs) throws WrappedFailure;

    boolean setOutputBitmap(Bitmap bitmap, BitmapInfo bitmapInfo);

    void setListener(FrameEventListener videoSinkListener);

    void setDropFrames(boolean dropFrames);

    boolean offerInput(boolean value);

    void reset();

    void setFrameMetadataListener(OutputSurface listener);

    void setStreamOffset(long streamOffsetUs);
}
