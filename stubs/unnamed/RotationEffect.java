// Stand-in for the app's rotation video effect (a GL effect run by the media3 frame processor, which no registry serves).
package unnamed;

public final class RotationEffect implements FrameEffect {
    /** The clockwise rotation; degrees is its angle. */
    public final Degrees rotation;
    public final float degrees;
    public final VideoMetadataBuilder geometry;

    public RotationEffect(Degrees degrees, VideoMetadataBuilder geometry) {
        this.rotation = degrees;
        this.degrees = degrees.degrees;
        this.geometry = geometry;
    }

    /** A whole number of turns leaves the frame as it is. */
    @Override
    public boolean isNoOp(int inputWidth, int inputHeight) {
        return degrees % 360.0F == 0.0F;
    }
}
