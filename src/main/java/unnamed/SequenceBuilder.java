/*
 * Holds the track types and a new, empty item list for a clip sequence, and refuses an empty track
 * type set at construction. Looping and the forced audio track stay false until set.
 */
package unnamed;

import java.util.Set;

/**
 * Builds a sequence of edited clips played one after another, for the given track types; items
 * collects the clips.
 */
public final class SequenceBuilder {
    public final Set trackTypes;
    public final ListBuilder items;
    public boolean isLooping;
    public boolean forceAudioTrack;

    public SequenceBuilder(Set trackTypes) {
        if (trackTypes.isEmpty()) {
            throw new IllegalArgumentException("A sequence needs a track type");
        }
        this.trackTypes = trackTypes;
        this.items = new ListBuilder();
    }
}
