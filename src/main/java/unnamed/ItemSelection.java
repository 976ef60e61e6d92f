package unnamed;

import java.util.Collections;
import java.util.List;

/** The effects applied to an item: audio processors and video effects, in order. */
public final class ItemSelection {
    public static final ItemSelection DEFAULT = new ItemSelection(Collections.emptyList(), Collections.emptyList());

    public final List audioProcessors;
    public final List videoEffects;

    public ItemSelection(List audioProcessors, List videoEffects) {
        this.audioProcessors = audioProcessors;
        this.videoEffects = videoEffects;
    }
}
