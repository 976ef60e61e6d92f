/*
 * Callbacks from the video output sink; each method takes the event's detail, where there is one,
 * as its only argument.
 */
package unnamed;

/**
 * Events of the video output sink: the first frame rendered, a dropped frame, a frame-processing
 * failure and a new video size.
 */
public interface FrameEventListener {
    void onFirstFrameRendered();

    void onDroppedFrame();

    void onVideoCodecPreparation(TaskException error);

    void onCues(VideoSize videoSize);
}
