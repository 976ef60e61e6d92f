// Stand-in for the app's rotation video effect (a GL effect run by the media3 frame processor, which no registry serves).
package unnamed;

public final class RotationEffect {
    public final Degrees degrees;
    public final VideoMetadataBuilder geometry;

    public RotationEffect(Degrees degrees, VideoMetadataBuilder geometry) {
        this.degrees = degrees;
        this.geometry = geometry;
    }
}
