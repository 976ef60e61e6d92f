// Stand-in for the app's mask overlay (a GL texture overlay of the media3 frame processor, which no registry serves).
package unnamed;

import java.util.List;

public final class CodecRegistry {
    public final PlaybackClock project;
    public final List effects;
    public final float alpha;

    public CodecRegistry(PlaybackClock project, List effects, float alpha) {
        this.project = project;
        this.effects = effects;
        this.alpha = alpha;
    }
}
