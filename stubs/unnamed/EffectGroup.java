// Stand-in for the app's overlay-group video effect (a GL overlay effect of the media3 frame processor, which no registry serves).
package unnamed;

import java.util.List;

public final class EffectGroup {
    public final List overlays;

    public EffectGroup(List overlays) {
        this.overlays = overlays;
    }
}
