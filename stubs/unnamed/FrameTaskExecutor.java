// Stand-in for media3's VideoFrameProcessingTaskExecutor (runs frame-processing tasks on the GL thread).
package unnamed;

public final class FrameTaskExecutor {
    public final GlExecutor executor;

    public FrameTaskExecutor(GlExecutor executor) {
        this.executor = executor;
    }
}
