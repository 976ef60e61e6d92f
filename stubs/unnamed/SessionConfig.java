// Stand-in for media3 DefaultVideoFrameProcessor.Factory; it processes nothing.
package unnamed;

/**
 * The frame processor settings a video graph is built with.
 */
public final class SessionConfig implements ProcessorFactory {
    public final boolean enableColorTransfers;
    public final WorkerThread glObjectsProvider;
    public final Object executorService;
    public final Object textureOutputListener;
    public final int textureOutputCapacity;
    public final boolean requireRegisteringAllInputFrames;
    public final boolean experimentalAdjustSurfaceTextureTransformationMatrix;

    public SessionConfig(boolean enableColorTransfers, WorkerThread glObjectsProvider, Object executorService, Object textureOutputListener,
            int textureOutputCapacity, boolean requireRegisteringAllInputFrames, boolean experimentalAdjustSurfaceTextureTransformationMatrix) {
        this.enableColorTransfers = enableColorTransfers;
        this.glObjectsProvider = glObjectsProvider;
        this.executorService = executorService;
        this.textureOutputListener = textureOutputListener;
        this.textureOutputCapacity = textureOutputCapacity;
        this.requireRegisteringAllInputFrames = requireRegisteringAllInputFrames;
        this.experimentalAdjustSurfaceTextureTransformationMatrix = experimentalAdjustSurfaceTextureTransformationMatrix;
    }
}
