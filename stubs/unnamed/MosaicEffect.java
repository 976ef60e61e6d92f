// Stand-in for the app's mosaic video effect (a GL effect run by the media3 frame processor, which no registry serves).
package unnamed;

public final class MosaicEffect {
    public final int outputWidth;
    public final int outputHeight;
    public final ProjectEffect effect;

    public MosaicEffect(int outputWidth, int outputHeight, ProjectEffect effect) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.effect = effect;
    }
}
