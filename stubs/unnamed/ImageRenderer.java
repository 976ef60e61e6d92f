// Stand-in for media3's CameraMotionRenderer (reads camera-motion samples of 360 video), which no registry serves: it reads nothing.
package unnamed;

public final class ImageRenderer extends RendererBase {
    public ImageRenderer() {
        super(6);
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    public int supportsFormat(AudioSource format) {
        return combineFlags("application/x-camera-motion".equals(format.sampleMimeType) ? 4 : 0, 0, 0, 0);
    }

    @Override
    public String getName() {
        return "CameraMotionRenderer";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isEnded() {
        return hasReadStreamToEnd();
    }
}
