// Stand-in for media3 Composition (what the preview player and the export runner are given).
package unnamed;

import java.util.List;

/**
 * The edited timeline: its sequences (the main clip sequence first) and the composition-wide
 * effects.
 */
public final class EditComposition {
    public final List sequences;
    public final Object effects;

    EditComposition(List sequences, Object effects) {
        this.sequences = sequences;
        this.effects = effects;
    }
}
