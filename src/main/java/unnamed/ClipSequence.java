/*
 * Builds a clip sequence from a SequenceBuilder, refusing an empty one, and reports which track
 * types it carries.
 */
package unnamed;

import java.util.Set;

/**
 * A sequence of edited clips played one after another, with the track types it has.
 */
public final class ClipSequence {
    public final ColorTransfer editedMediaItems;
    public final Set trackTypes;
    public final boolean isLooping;
    public final boolean forceAudioTrack;

    public ClipSequence(SequenceBuilder builder) {
        this.editedMediaItems = builder.items.build();
        // Checked after build, so an empty builder fails here with IllegalArgumentException
        // instead of yielding a sequence with no clips.
        if (editedMediaItems.isEmpty()) {
            throw new IllegalArgumentException("The sequence must contain at least one clip.");
        }
        this.trackTypes = builder.trackTypes;
        this.isLooping = builder.isLooping;
        this.forceAudioTrack = builder.forceAudioTrack;
    }

    public boolean hasAudio() {
        // Audio is tested as track type 1, and hasVideo tests track type 2.
        return trackTypes.contains(1);
    }

    public boolean hasVideo() {
        return trackTypes.contains(2);
    }
}
