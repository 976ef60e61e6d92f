/*
 * Each callback only updates a field. Nothing here is synchronized or reset, so the counts and
 * flags build up for the life of the instance.
 */
package unnamed;

/**
 * The video sink's listener an image renderer installs on enable: it records the first rendered
 * frame, counts dropped frames, keeps the latest output size and the first processing error.
 */
public final class SinkCallback implements FrameEventListener {
    public final VideoRenderer renderer;
    public boolean firstFrameRendered;
    public int droppedFrames;
    public VideoSize videoSize;
    public TaskException error;

    public SinkCallback(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onFirstFrameRendered() {
        this.firstFrameRendered = true;
    }

    @Override
    public final void onDroppedFrame() {
        this.droppedFrames++;
    }

    @Override
    public final void onVideoCodecPreparation(TaskException error) {
        // Only the first error is kept and later ones are dropped, so the earliest cause is what
        // gets reported.
        if (this.error == null) {
            this.error = error;
        }
    }

    @Override
    public final void onCues(VideoSize videoSize) {
        // Overwritten on every call, so only the latest size remains.
        this.videoSize = videoSize;
    }
}
